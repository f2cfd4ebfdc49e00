/*
 * Shows the favourite cameras of one group in a BulkCamView, with a spinner to pick the group and
 * three buttons for single, list and grid modes. doCreateView binds the views, fills the spinner,
 * then selects the group from the arguments or the last viewed group. The spinner listener stores
 * the selection and calls setupData, which fetches the group's cameras through the activity's
 * FavCameraManager and applies the saved view mode. The ready flag stops the listener from
 * reloading before setup finishes. Editing goes to EditFavouritesActivity, and the group list is
 * reloaded on return.
 */
package com.evtaren.app.trafficcam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.camview.BulkCamView;
import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.RefreshProgressWheel;

import java.util.List;

/**
 * fragment showing the favourite cameras of a group.
 */
public class FavouritesFragment extends AbstractFragment<BaseTrafficCamActivity> {

    public final static String TAG = FavouritesFragment.class.getSimpleName();

    public final static String PARAM_GROUP = "g";


    public BulkCamView bulkCamView;

    public ImageView singleButton;
    public ImageView listButton;
    public ImageView gridButton;

    public TextView noFavText;

    public TextView noGroupText;
    public Spinner groupSpinner;
    public View groupSection;

    /**
     * Set by loadFavGroups (first group, or null), by doCreateView and by the spinner listener;
     * setupData reads it.
     */
    public FavGroup currentGroup;

    public ArrayAdapter<FavGroup> groupAdapter;

    /**
     * The mode last applied; openCameraDetail acts only when it is GRID.
     */
    public CamViewMode viewMode;

    /**
     * Written in doCreateView and read in the spinner callback. It is false until the initial
     * group choice is made.
     */
    public volatile boolean ready;

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup fragmentView) {
        ready = false;

        noGroupText = fragmentView.findViewById(R.id.no_group_text);
        noFavText = fragmentView.findViewById(R.id.no_fav_text);

        groupSpinner = fragmentView.findViewById(R.id.group_spinner);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // currentGroup is updated even when not ready, so a selection made during setup is
                // still used by the next setupData.
                currentGroup = groupAdapter.getItem(position);
                if (ready) {
                    // Only selections made after setup are saved as the last viewed group and
                    // reload the cameras.
                    TrafficCamPreferences.get().setLastViewFavGroup(currentGroup);
                    setupData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        bulkCamView = fragmentView.findViewById(R.id.bulk_cam_view);

        singleButton = fragmentView.findViewById(R.id.single);
        singleButton.setOnClickListener(x -> onSingleClicked(x));

        listButton = fragmentView.findViewById(R.id.list);
        listButton.setOnClickListener(x -> onListClicked(x));

        gridButton = fragmentView.findViewById(R.id.grid);
        gridButton.setOnClickListener(x -> onGridClicked(x));

        RefreshProgressWheel refresh = fragmentView.findViewById(R.id.refresh);
        refresh.setOnClickListener(x -> onRefreshClicked(refresh, x));


        groupSection = fragmentView.findViewById(R.id.group_section);

        View editGroupButton = fragmentView.findViewById(R.id.edit_group);
        editGroupButton.setOnClickListener(x -> onEditGroupClicked(x));


        loadFavGroups();

        Bundle arguments = getArguments();
        FavGroup argumentsGroup = null;
        if (arguments != null) {
            argumentsGroup = arguments.getParcelable(PARAM_GROUP);
        }

        // Arguments take precedence over the stored group. For example, if the fragment is opened
        // with group A and B was viewed last, A is selected.
        FavGroup groupToSelect = argumentsGroup != null ? argumentsGroup : TrafficCamPreferences.get().getLastViewFavGroup();
        ready = true;
        if (groupToSelect != null) {
            // currentGroup is set before selectGroup, so it holds the wanted group even when the
            // adapter lacks it and the spinner selection stays unchanged.
            currentGroup = groupToSelect;
            selectGroup(groupToSelect);
            // setup data will be called by group listener
            return;
        }

        setupData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 201: request code used when editing the favourites of a group
        if (requestCode == 201) {
            // Reloads on any result code, including cancel. The reload resets currentGroup to the
            // first group and installs a new adapter.
            loadFavGroups();
        }
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void doSaveState(Bundle outState) {
        // NOP
    }

    @Override
    public int getViewInt() {
        return R.layout.fav_fragment;
    }

    private void onRefreshClicked(RefreshProgressWheel refresh, View anchor) {
        refresh.setRefreshing(true);
        bulkCamView.refresh();
        // The wheel is cleared after a fixed 300 ms, not when the images finish loading.
        AppHelper.runOnMainThreadDelayed(getContext(), 300, () -> refresh.setRefreshing(false));
    }

    private void onEditGroupClicked(View anchor) {
        Intent intent = new Intent(getActivity(), EditFavouritesActivity.class);

        Bundle data = new Bundle();
        data.putParcelable(EditFavouritesActivity.PARAM_GROUP, currentGroup);
        intent.putExtras(data);

        startActivityForResult(intent, 201);
    }

    public final void setupData() {
        // Requires the application object to be a CamApplication subclass, or the cast throws
        // ClassCastException.
        CamApplication app = ((CamApplication) activity.getApplicationContext());

        List<FavCamera> cams = activity.getFavCamManager()
                .getFavCamsInGroup(currentGroup);

        // A null list is treated as zero cameras: the no-favourite text shows and the camera view
        // is hidden.
        int size = cams != null ? cams.size() : 0;

        noFavText.setVisibility(size > 0 ? View.GONE : View.VISIBLE);

        noFavText.setText(getString(R.string.error_no_fav_cam_in_group));

        bulkCamView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        // toCams turns a null list into an empty one, so setData always receives a list.
        bulkCamView.setData(app.toCams(cams))
                .setItemClickListener(camera -> openCameraDetail(camera));

        // Reapplies the stored mode without asking the view to reload its data.
        setViewMode(TrafficCamPreferences.get().getFavCamMode(), false);
    }

    private void openCameraDetail(Camera camera) {
        // Taps in single or list mode are ignored; only grid opens the detail screen.
        if (viewMode != CamViewMode.GRID) {
            return;
        }
        Intent intent = new Intent(getContext(), ShowCameraActivity.class);
        Bundle data = new Bundle();
        data.putParcelable(ShowCameraActivity.PARAM_CAM, camera);
        intent.putExtras(data);
        activity.startActivity(intent);
    }

    private void onSingleClicked(View anchor) {
        setViewMode(CamViewMode.SINGLE, true);
    }

    private void onListClicked(View anchor) {
        setViewMode(CamViewMode.LIST, true);
    }

    private void onGridClicked(View anchor) {
        setViewMode(CamViewMode.GRID, true);
    }

    /**
     * Saves the mode to preferences, greys all three buttons, and then tints only the matching one
     * in the primary colour. Any mode other than these three throws.
     */
    public final void setViewMode(CamViewMode mode, boolean reloadData) {
        viewMode = mode;
        TrafficCamPreferences.get().setFavCamMode(mode);

        setModeButtonsActive(new ImageView[] {singleButton, listButton, gridButton}, false);
        switch (mode) {
            case SINGLE:
                setModeButtonsActive(new ImageView[] {singleButton}, true);
                break;
            case LIST:
                setModeButtonsActive(new ImageView[] {listButton}, true);
                break;
            case GRID:
                setModeButtonsActive(new ImageView[] {gridButton}, true);
                break;
            default:
                throw new RuntimeException("unsupported mode: " + mode);
        }

        bulkCamView.setMode(mode, reloadData);
    }


    /**
     * With no groups, this hides the camera view and group section, shows the no-group text and
     * clears currentGroup. Any adapter from an earlier load stays on the spinner. Otherwise it
     * builds a new adapter and makes the first group current.
     */
    public final void loadFavGroups() {
        List<FavGroup> groups = activity.getFavCamManager()
                .getAllFavGroups();
        if (groups == null || groups.size() == 0) {
            currentGroup = null;

            bulkCamView.setVisibility(View.GONE);

            noGroupText.setVisibility(View.VISIBLE);
            noFavText.setVisibility(View.GONE);

            if (groupSection != null) {
                groupSection.setVisibility(View.GONE);
            }

            return;
        }

        if (groupSection != null) {
            groupSection.setVisibility(View.VISIBLE);
        }

        currentGroup = groups.get(0);

        groupAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, groups);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        groupSpinner.setAdapter(groupAdapter);
        noFavText.setVisibility(View.GONE);

        noGroupText.setVisibility(View.GONE);
    }

    /**
     * Does nothing before the first adapter exists. ArrayAdapter.getPosition matches by equals, so
     * a group not in the list (-1) leaves the selection unchanged.
     */
    public final void selectGroup(FavGroup group) {
        if (groupAdapter == null) {
            return;
        }

        int position = groupAdapter.getPosition(group);
        if (position != -1) {
            groupSpinner.setSelection(position);
        }
    }

    public final void setModeButtonsActive(ImageView[] buttons, boolean active) {
        for (ImageView button : buttons) {
            if (active) {
                CompatHelper.setTint(button.getDrawable(), CompatHelper.getColor(getContext(), R.color.primary));
            } else {
                CompatHelper.setTint(button.getDrawable(), CompatHelper.getColor(getContext(), R.color.grey));
            }
        }
    }
}
