/*
 * Inflates the more-apps layout and wires its single button to open a URL from string resources
 * through AppHelper.gotoWebsite.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.R;

/**
 * A title and one button that opens the store's search for this app's name.
 */
public class MoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves attaching to the fragment manager; the container only supplies layout
        // parameters.
        View view = inflater.inflate(R.layout.more_apps, container, false);
        view.findViewById(R.id.open_store).setOnClickListener(v -> onOpenStoreClicked(v));
        return view;
    }

    private void onOpenStoreClicked(View view) {
        // The target address is whatever more_apps_url holds in resources.
        AppHelper.gotoWebsite(getContext(), getString(R.string.more_apps_url));
    }
}
