/*
 * RecyclerView adapter that shows each camera's location text and image in a bulk_cam_list_item
 * row and forwards taps on the image to an ItemClickedListener. It keeps its own copy of the list
 * it is given, so later changes to the caller's list only appear through replaceAllItems. A row
 * turns light grey while selected through the item touch helper and returns to transparent when
 * cleared.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;

import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulkCamRecyclerViewAdapter extends RecyclerView.Adapter<BulkCamRecyclerViewAdapter.ItemViewHolder> {

    /**
     * Owned copy and never null, since the constructor substitutes an empty list.
     */
    public final List<Camera> items;
    public final Context context;
    public final ItemClickedListener itemClickedListener;

    public static interface ItemClickedListener {
        public void itemClicked(Camera camera);
    }

    /**
     * Finds the row's text and image views once per inflated row, so binding does not search
     * again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is fully transparent, which removes the selection highlight.
            itemView.setBackgroundColor(0);
        }
    }

    public BulkCamRecyclerViewAdapter(Context context, List<Camera> items, ItemClickedListener itemClickedListener) {
        this.context = context;
        this.itemClickedListener = itemClickedListener;
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    /**
     * Replaces the contents in place and rebinds every row; newItems must not be null.
     */
    public void replaceAllItems(List<Camera> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Camera camera = items.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (camera == null) {
            return;
        }
        holder.textView.setText(camera.location);
        holder.imageView.setOnClickListener(view -> {
            onItemClicked(position, view);
        });
        // The app's camera loader fills the image view, with the remaining arguments left null.
        TrafficCamUtil.getCamApp(context).loadCameraImage(holder.imageView, camera, null, null, null);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bulk_cam_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    private void onItemClicked(int position, View view) {
        if (itemClickedListener != null && this.items != null) {
            itemClickedListener.itemClicked(items.get(position));
        }
    }

    public List<Camera> getAllItems() {
        // Read-only view over the live list, so it reflects later replaceAllItems calls.
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
