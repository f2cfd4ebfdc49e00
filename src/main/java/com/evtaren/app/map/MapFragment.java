/*
 * Map fragment whose factory stores GoogleMapOptions in its arguments, keeps a reference to its
 * host activity, and forwards map readiness to that host. The overridden view and state methods
 * only call super.
 */
package com.evtaren.app.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

    public AbstractMapActivity hostActivity;

    /**
     * The options go into the argument bundle under MapOptions, so they are kept when the fragment
     * is recreated.
     */
    public static MapFragment newInstance(GoogleMapOptions options) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("MapOptions", options);
        MapFragment f = new MapFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that is not an AbstractMapActivity fails here with a ClassCastException.
        hostActivity = (AbstractMapActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Forwards to the host set in onAttach, so it relies on the fragment being attached.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        hostActivity.onMapReady(googleMap);
    }
}
