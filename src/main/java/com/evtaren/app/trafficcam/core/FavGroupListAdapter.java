/*
 * Shows favourite group names for AddFavouriteCamActivity, where each row offers either an add
 * icon or a remove icon for the camera being edited. getView inflates a row once, caches its child
 * views in a FavGroupViewHolder stored as the view's tag, and then hands the row to bindView to
 * fill. Clicks go straight back to the activity, which owns the favourite state. Counting and
 * lookups use the groups field rather than the ArrayAdapter's own storage, so update swaps that
 * field and then calls notifyDataSetChanged.
 */
package com.evtaren.app.trafficcam.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.List;

public class FavGroupListAdapter extends ArrayAdapter<String> {

    public final AddFavouriteCamActivity activity;
    /**
     * Replaced wholesale by update; getCount treats a null list as empty.
     */
    public List<String> groups;

    public FavGroupListAdapter(AddFavouriteCamActivity activity, ArrayList<String> groups) {
        super(activity, R.layout.fav_group_list_item, groups);
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Expects a view built by getView, because the holder is read from the view's tag. Exactly one
     * of the two icons is visible: if the activity reports the camera is already in this group,
     * only delete shows, otherwise only add. Both listeners are set again on every bind, so a
     * recycled row acts on its current group name and not the one it showed before.
     */
    public final void bindView(View convertView, final int position) {
        FavGroupViewHolder holder = (FavGroupViewHolder) convertView.getTag();

        final String groupName = getItem(position);

        holder.groupName.setText(groupName);

        boolean isFav = activity.isCamCurrentlyInFav(groupName);

        holder.addFavImage.setVisibility(isFav ? View.GONE : View.VISIBLE);
        holder.addFavImage.setOnClickListener((view) -> onAddClick(groupName, view));

        holder.deleteFavImage.setVisibility(isFav ? View.VISIBLE : View.GONE);
        holder.deleteFavImage.setOnClickListener((view) -> onRemoveClick(groupName, view));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder; a recycled row already carries its tag.
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            convertView = mInflater.inflate(R.layout.fav_group_list_item, parent, false);

            FavGroupViewHolder holder = new FavGroupViewHolder();

            holder.groupName = AppHelper.findById(convertView, R.id.group_name);
            holder.addFavImage = AppHelper.findById(convertView, R.id.add_fav_image);
            holder.deleteFavImage = AppHelper.findById(convertView, R.id.delete_fav_image);

            convertView.setTag(holder);
        }

        bindView(convertView, position);

        return convertView;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up on the next refresh.
     */
    public void update(ArrayList<String> groups) {
        this.groups = groups;

        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getPosition(String item) {
        // Returns -1 when the name is not in the list.
        return groups.indexOf(item);
    }

    private void onAddClick(String groupName, View view) {
        activity.addCamToFavGroup(groupName);
    }

    private void onRemoveClick(String groupName, View view) {
        activity.removeCamFromFavGroup(groupName);
    }

    /**
     * Caches the row's child views so binding does not look them up again.
     */
    public static class FavGroupViewHolder {
        public TextView groupName = null;
        public ImageView addFavImage = null;
        public ImageView deleteFavImage = null;
    }
}
