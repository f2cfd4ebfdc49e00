/*
 * Hosts EditFavouritesFragment in fragment_container. It copies the FavGroup from the launching
 * intent into the fragment's arguments under the same key.
 */
package com.evtaren.app.trafficcam;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

public class EditFavouritesActivity extends AppCompatActivity {

    public static final String TAG = EditFavouritesActivity.class.getSimpleName();

    public final static String PARAM_GROUP = "g";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        TrafficCamUtil.setTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_fav_activity);

        Fragment fragment = new EditFavouritesFragment();

        Bundle data = getIntent().getExtras();
        // Without extras the fragment is added with no arguments at all.
        if (data != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable(PARAM_GROUP, (FavGroup) data.getParcelable(PARAM_GROUP));
            fragment.setArguments(arguments);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after state was saved. Any
        // error is logged, and the screen is left without the fragment.
        try {
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Throwable th) {
            Log.i(TAG, "error", th);
        }
    }
}
