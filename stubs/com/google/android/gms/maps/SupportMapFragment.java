// Stand-in for Google Play services maps (not served): a Fragment whose view is a MapView made from the
// GoogleMapOptions in the "MapOptions" argument; the same view (and map) is kept if the view is made again.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    public MapView mapView;
    public final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapView == null) {
            Bundle args = getArguments();
            GoogleMapOptions options = args != null ? args.getParcelable("MapOptions") : null;
            mapView = new MapView(inflater.getContext(), options != null ? options : new GoogleMapOptions());
            mapView.onCreate(savedInstanceState);
            for (OnMapReadyCallback callback : pendingCallbacks) {
                mapView.getMapAsync(callback);
            }
            pendingCallbacks.clear();
        } else if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        return mapView;
    }

    /** The map goes to the callback on the main looper once the fragment's view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            pendingCallbacks.add(callback);
        } else {
            mapView.getMapAsync(callback);
        }
    }
}
