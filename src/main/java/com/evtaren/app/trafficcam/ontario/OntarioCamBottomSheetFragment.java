/*
 * Bottom sheet with two buttons: one starts the traffic incidents activity, and the other posts a
 * ShowMoreAppsEvent on the default EventBus for whichever subscriber handles it. Both actions
 * dismiss the sheet once they have run.
 */
package com.evtaren.app.trafficcam.ontario;

import android.view.View;
import android.widget.Button;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.event.ShowMoreAppsEvent;
import com.evtaren.app.trafficcam.ontario.incident.OntarioTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.view.BottomSheetButton;
import com.evtaren.app.trafficcam.view.TrafficCamBottomSheetFragment;

import org.greenrobot.eventbus.EventBus;

public class OntarioCamBottomSheetFragment extends TrafficCamBottomSheetFragment {

    /**
     * The View parameter is unused; it is there so the method fits the click-listener shape used
     * by the method references below.
     */
    private void openIncidents(View v) {
        AppHelper.startActivity(getContext(), OntarioTrafficIncidentsActivity.class);
        this.dismiss();
    }

    private void showMoreApps(View v) {
        EventBus.getDefault().post(new ShowMoreAppsEvent());
        this.dismiss();
    }

    @Override
    public Button[] bottomButtons() {
        // A fresh pair of buttons is built on every call, in the order incidents first, then more
        // apps.
        return new Button[]{
                BottomSheetButton.create(getContext(), R.string.incidents,
                        R.drawable.ic_directions_car_black_24dp, this::openIncidents),
                BottomSheetButton.create(getContext(), R.string.more_apps,
                        R.drawable.ic_apps_black_24dp, this::showMoreApps)
        };
    }
}
