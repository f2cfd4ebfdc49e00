package com.evtaren.app.trafficcam.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.CamApplication;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.ShowExpresswayCamActivity;
import com.evtaren.app.trafficcam.core.CamNavigationSupport;
import com.evtaren.app.trafficcam.core.CameraListAdapter;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.event.AddFavouriteEvent;
import com.evtaren.app.trafficcam.event.LocateCameraOnMapEvent;
import com.evtaren.app.trafficcam.event.ShowCameraEvent;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The camera list: one camera's image, previous/next, the list of available cameras and the
 * actions on the camera shown.
 */
public class ViewCameraFragment extends AbstractFragment<BaseTrafficCamActivity> implements Refreshable {

    public static final String TAG = ViewCameraFragment.class.getSimpleName();

    public static final String PARAM_CAM_ID = "cId";

    public CamImageView2 camImageView;
    public View prevButton;
    public View nextButton;
    public View addFavButton;
    public View locateButton;
    public View roadwayButton;
    public ListView cameraListView;
    public CameraListAdapter cameraListAdapter;

    /**
     * Available cameras when the view was created. Empty before the first feed.
     */
    public ArrayList<Camera> availableCameras;
    public Camera currentCamera;

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup fragmentView) {
        camImageView = fragmentView.findViewById(R.id.cam_image_view);

        prevButton = fragmentView.findViewById(R.id.prev);
        prevButton.setOnClickListener(x -> onPrevClicked(x));
        nextButton = fragmentView.findViewById(R.id.next);
        nextButton.setOnClickListener(x -> onNextClicked(x));

        addFavButton = fragmentView.findViewById(R.id.add_fav);
        addFavButton.setOnClickListener(x -> onAddFavClicked(x));
        locateButton = fragmentView.findViewById(R.id.locate);
        locateButton.setOnClickListener(x -> onLocateClicked(x));
        roadwayButton = fragmentView.findViewById(R.id.roadway);
        roadwayButton.setOnClickListener(x -> onRoadwayClicked(x));

        CamApplication app = TrafficCamUtil.getCamApp(activity);
        availableCameras = app.getAvailableCameras();
        if (availableCameras == null) {
            availableCameras = new ArrayList<>();
        }
        cameraListAdapter = app.createCameraListAdapter(activity, availableCameras);
        cameraListView = fragmentView.findViewById(R.id.camera_list);
        // No saved check state may be restored over the row that showCamera checks.
        cameraListView.setSaveEnabled(false);
        cameraListView.setAdapter(cameraListAdapter);
        cameraListView.setOnItemClickListener((parent, view, position, id) ->
                showCamera(cameraListAdapter.getItem(position)));

        showCamera(findCameraToShow(app));
    }

    /**
     * The "cId" argument first, then the activity's selected camera, then the last viewed one,
     * then the first available. Null when there is no camera at all.
     */
    private Camera findCameraToShow(CamApplication app) {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getString(PARAM_CAM_ID) != null) {
            Camera camera = app.getCamera(arguments.getString(PARAM_CAM_ID));
            // Read once: a later view of this same fragment follows the selected camera instead.
            arguments.remove(PARAM_CAM_ID);
            if (camera != null) {
                return camera;
            }
        }
        // The selected camera may belong to an earlier feed: its id is looked up in the current one.
        if (activity.selectedCamera != null) activity.selectedCamera = app.getCamera(activity.selectedCamera.id);
        if (activity.selectedCamera != null) {
            return activity.selectedCamera;
        }
        Camera lastViewed = app.getCamera(activity.getPref().getLastViewedCamId());
        if (lastViewed != null) {
            return lastViewed;
        }
        return availableCameras.isEmpty() ? null : availableCameras.get(0);
    }

    /**
     * Shows the camera and makes it the activity's selected, current and last viewed camera.
     */
    public final void showCamera(Camera camera) {
        currentCamera = camera;
        if (camera != null) {
            activity.selectedCamera = camera;
            activity.setLastViewCamId(camera);
            CamNavigationSupport navigation = getNavigation();
            if (navigation != null) {
                navigation.initCurrentCamera(camera);
            }
            camImageView.loadCamera(camera);
            markInList(camera);
        }
        updateButtons();
    }

    private void markInList(Camera camera) {
        int position = -1;
        for (int i = 0; i < availableCameras.size(); i++) {
            if (TextUtils.equals(availableCameras.get(i).id, camera.id)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            cameraListView.clearChoices();
            // Redraws the rows so none stays marked.
            cameraListView.requestLayout();
            return;
        }
        cameraListView.setItemChecked(position, true);
        // Scrolls only when the row is off screen, so a click in the list does not move it.
        if (position < cameraListView.getFirstVisiblePosition()
                || position > cameraListView.getLastVisiblePosition()) {
            cameraListView.setSelection(position);
        }
    }

    public final void updateButtons() {
        CamNavigationSupport navigation = getNavigation();
        prevButton.setEnabled(navigation != null && navigation.hasPreviousCamera());
        nextButton.setEnabled(navigation != null && navigation.hasNextCamera());

        boolean hasCamera = currentCamera != null;
        addFavButton.setEnabled(hasCamera);
        locateButton.setEnabled(hasCamera);
        roadwayButton.setEnabled(hasCamera && !TextUtils.isEmpty(currentCamera.getRoadway()));
    }

    /**
     * Null when the activity does not support camera navigation.
     */
    private CamNavigationSupport getNavigation() {
        return activity instanceof CamNavigationSupport ? (CamNavigationSupport) activity : null;
    }

    private void onPrevClicked(View anchor) {
        showCamera(getNavigation().getPreviousCamera());
    }

    private void onNextClicked(View anchor) {
        showCamera(getNavigation().getNextCamera());
    }

    private void onAddFavClicked(View anchor) {
        EventBus.getDefault().post(new AddFavouriteEvent(currentCamera));
    }

    private void onLocateClicked(View anchor) {
        EventBus.getDefault().post(new LocateCameraOnMapEvent(currentCamera));
    }

    private void onRoadwayClicked(View anchor) {
        String roadway = currentCamera.getRoadway();
        ArrayList<Camera> roadwayCameras = new ArrayList<>();
        for (Camera camera : availableCameras) {
            if (roadway.equals(camera.getRoadway())) {
                roadwayCameras.add(camera);
            }
        }
        Intent intent = new Intent(getActivity(), ShowExpresswayCamActivity.class);
        Bundle extras = new Bundle();
        extras.putString(ShowExpresswayCamActivity.PARAM_EXPRESSWAY, roadway);
        extras.putParcelableArrayList(ShowExpresswayCamActivity.PARAM_CAMS, roadwayCameras);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * While this fragment is on screen (even behind the map) the activity's replace with the same
     * instance leaves the view as it is, so the fragment follows ShowCameraEvent itself.
     */
    @Subscribe
    public void onShowCamera(ShowCameraEvent showCameraEvent) {
        if (showCameraEvent.camera == null) return;
        showCamera(showCameraEvent.camera);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {
        // Called by the activity's onResume, possibly before the view exists.
        if (camImageView != null && currentCamera != null) {
            camImageView.loadCamera(currentCamera);
        }
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void doSaveState(Bundle outState) {
    }

    @Override
    public int getViewInt() {
        return R.layout.view_camera_fragment;
    }
}
