/*
 * Hosts one SingleCamView and one RecyclerView and shows one of them according to the current
 * CamViewMode. SINGLE pages through cameras one at a time, LIST uses a linear layout, and GRID
 * uses a grid with transparent dividers. Callers set the camera list and click listener first and
 * then call setMode, which passes the list to the single view or builds a new adapter from it at
 * that moment. refresh acts only on the presentation that is active. Taps from either adapter come
 * back through itemClicked and go on to the external listener. The mode and camera list are saved
 * with the view's instance state.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.GridDividerItemDecoration;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * Displays multiple CamImageViews, one of the view depends on the "mode".
 */
public class BulkCamView extends FrameLayout implements Refreshable, BulkCamRecyclerViewAdapter.ItemClickedListener {

    public static final String TAG = BulkCamView.class.getSimpleName();

    public SingleCamView singleCamView;
    /**
     * Starts as SINGLE, which matters because setMode skips an animated call for the mode already
     * set.
     */
    public CamViewMode mode = CamViewMode.SINGLE;

    public RecyclerView recyclerView;
    public ArrayList<Camera> cameras;
    public GridDividerItemDecoration dividerDecoration;
    /**
     * Read from the cam_grid_columns resource and shared by the grid layout manager and the
     * divider decoration.
     */
    public int gridColumns;

    /**
     * Recreated on every switch into its mode; refresh uses the one that matches the current mode.
     */
    public BulkCamRecyclerViewAdapter listAdapter;
    public BulkCamRecyclerViewAdapter gridAdapter;

    public BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener;

    public BulkCamView(Context context) {
        super(context);
        init();
    }

    public BulkCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BulkCamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BulkCamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        // In the layout editor nothing is inflated and all child fields stay null.
        if (isInEditMode()) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bulk_cam_view, this, true);
        singleCamView = AppHelper.findById(view, R.id.single_cam_view);
        recyclerView = AppHelper.findById(view, R.id.recycler_view);
        gridColumns = getContext().getResources().getInteger(R.integer.cam_grid_columns);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.transparent_divider);
        // The same transparent drawable serves as both the horizontal and the vertical divider.
        dividerDecoration = new GridDividerItemDecoration(divider, divider, gridColumns);
    }

    /**
     * Stores the reference only; nothing changes on screen until setMode runs.
     */
    public BulkCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }

    public BulkCamView setItemClickListener(BulkCamRecyclerViewAdapter.ItemClickedListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * An animated request for the current mode returns unchanged, while a non-animated request
     * always rebuilds, which forces the first display. withAnimation has no other effect here.
     */
    public BulkCamView setMode(CamViewMode mode, boolean withAnimation) {
        if (mode == this.mode && withAnimation) {
            return this; // no change in mode
        }

        this.mode = mode;

        // The decoration is removed first so that repeated GRID switches never stack dividers and
        // other modes drop them; only GRID adds it back.
        recyclerView.removeItemDecoration(dividerDecoration);

        switch (mode) {
            case SINGLE:
                if (recyclerView != null) {
                    recyclerView.setVisibility(GONE);
                }
                if (singleCamView != null) {
                    singleCamView.setVisibility(VISIBLE);
                    // Handing over the list also resets the single view to the first camera and
                    // loads it.
                    singleCamView.setCameras(cameras);
                }
                break;
            case LIST:
                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(VISIBLE);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // The new adapter copies the current list, so later changes to cameras do not show
                // until setMode runs again.
                listAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
                recyclerView.setAdapter(listAdapter);
                break;
            case GRID:
                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(VISIBLE);
                }
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridColumns));
                recyclerView.addItemDecoration(dividerDecoration);
                gridAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
                recyclerView.setAdapter(gridAdapter);
                break;
            default:
                break;
        }

        return this;
    }

    @Override
    public void refresh() {
        // LIST and GRID refresh by rebinding every row, which reloads each camera image.
        switch (mode) {
            case SINGLE:
                if (singleCamView != null) {
                    singleCamView.refresh();
                }
                break;
            case LIST:
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                break;
            case GRID:
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mode = mode;
        savedState.cameras = cameras;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.mode = savedState.mode;
        this.cameras = savedState.cameras;
    }

    @Override
    public void itemClicked(Camera camera) {
        if (itemClickListener != null) {
            itemClickListener.itemClicked(camera);
        }
    }

    /**
     * Parcel form of the view state, holding the mode as its enum name and the cameras as a list.
     */
    public static class SavedState extends BaseSavedState {
        public CamViewMode mode;
        public ArrayList<Camera> cameras = new ArrayList<>();

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // CamViewMode.of turns a missing or unknown name into SINGLE.
            mode = CamViewMode.of(in.readString());
            // Fields are read in the same order writeToParcel writes them: parent state, mode,
            // then the list.
            in.readList(cameras, getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(mode.name());
            out.writeList(cameras);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
