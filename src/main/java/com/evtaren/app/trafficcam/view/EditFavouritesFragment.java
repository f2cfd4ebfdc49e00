package com.evtaren.app.trafficcam.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;

import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.trafficcam.EditFavouriteGroupActivity;
import com.evtaren.app.trafficcam.EditFavouritesActivity;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.camview.BulkCamRecyclerViewAdapter;
import com.evtaren.app.trafficcam.model.FavCamera;
import com.evtaren.app.trafficcam.model.FavCameraManager;
import com.evtaren.app.trafficcam.model.FavGroup;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;

import me.drakeet.support.toast.ToastCompat;

/**
 * Edits the cameras of one favourite group: drag a row to reorder, swipe it away to remove the
 * camera from the group. A swipe removes at once; the new order is written only on save.
 */
public class EditFavouritesFragment extends AbstractFragment<EditFavouritesActivity> {

    public static final String TAG = EditFavouritesFragment.class.getSimpleName();

    public static final int REQUEST_EDIT_GROUP = 202;

    public FavCameraManager favCameraManager;
    public FavGroup group;
    /**
     * Kept in the same order as the adapter's cameras, so one position names both.
     */
    public ArrayList<FavCamera> favCams = new ArrayList<>();

    public Toolbar toolbar;
    public TextView noFavText;
    public RecyclerView recyclerView;
    public BulkCamRecyclerViewAdapter adapter;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup fragmentView) {
        favCameraManager = new FavCameraManager();

        Bundle arguments = getArguments();
        if (arguments != null) {
            group = arguments.getParcelable(EditFavouritesActivity.PARAM_GROUP);
        }

        toolbar = fragmentView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.edit_favourites);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);
        if (group != null) {
            toolbar.setTitle(group.name);
        }

        noFavText = fragmentView.findViewById(R.id.no_fav_text);

        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Clicks on the images do nothing here; rows are only dragged and swiped.
        adapter = new BulkCamRecyclerViewAdapter(getContext(), null, null);
        recyclerView.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new EditTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        setupData();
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
        return R.layout.edit_favourites_fragment;
    }

    public final void setupData() {
        favCams = new ArrayList<>(favCameraManager.getFavCamsInGroup(group));
        adapter.replaceAllItems(TrafficCamUtil.getCamApp(getContext()).toCams(favCams));
        showNoFavText();
    }

    public final void showNoFavText() {
        noFavText.setVisibility(adapter.getAllItems().isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean onMenuItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            save();
            return true;
        }
        if (item.getItemId() == R.id.edit_group) {
            openEditGroup();
            return true;
        }
        return false;
    }

    /**
     * Writes the cameras left in the group, in their shown order, then closes.
     */
    public final void save() {
        favCameraManager.updateFavCamsInGroup(group, favCams);
        ToastCompat.makeText(getContext(), getString(R.string.msg_favourites_saved), Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    public final void openEditGroup() {
        Intent intent = new Intent(getContext(), EditFavouriteGroupActivity.class);
        intent.putExtra(EditFavouriteGroupActivity.PARAM_GROUP, group);
        startActivityForResult(intent, REQUEST_EDIT_GROUP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancel gives no result; only a rename or a delete returns RESULT_OK with a message.
        if (requestCode != REQUEST_EDIT_GROUP || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ToastCompat.makeText(getContext(), data.getStringExtra(EditFavouriteGroupActivity.OUT_MESSAGE), Toast.LENGTH_SHORT).show();

        // After a rename or a delete the old group is gone. A rename moved the group's cameras to
        // the new group, so the new name is found through them; a deleted group has none left.
        FavGroup renamedGroup = findRenamedGroup();
        if (renamedGroup == null) {
            activity.finish();
            return;
        }
        group = renamedGroup;
        for (FavCamera favCam : favCams) {
            favCam.group = renamedGroup;
        }
        toolbar.setTitle(group.name);
    }

    /**
     * The rename keeps each camera's row id, so the stored row with one of our ids tells the new
     * group. Returns null when no such row is left.
     */
    public final FavGroup findRenamedGroup() {
        for (FavCamera favCam : favCams) {
            for (FavCamera stored : favCameraManager.getFavCamsByCamId(favCam.camId)) {
                if (stored.id == favCam.id) {
                    return stored.group;
                }
            }
        }
        return null;
    }

    public final void moveCamera(int from, int to) {
        favCams.add(to, favCams.remove(from));
        adapter.items.add(to, adapter.items.remove(from));
        adapter.notifyItemMoved(from, to);
    }

    public final void removeCamera(int position) {
        FavCamera favCam = favCams.remove(position);
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        favCameraManager.deleteFavouriteCam(favCam.id);
        showNoFavText();
    }

    /**
     * Drag up and down reorders, a swipe either way removes. The held row is highlighted through
     * its ItemTouchHelperViewHolder until it is let go.
     */
    public class EditTouchCallback extends ItemTouchHelper.SimpleCallback {

        public EditTouchCallback() {
            super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            moveCamera(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            removeCamera(viewHolder.getBindingAdapterPosition());
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // viewHolder is null when the state goes back to idle.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
