package com.evtaren.app.trafficcam.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtaren.app.trafficcam.BaseTrafficCamActivity;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

/**
 * List adapter of cameras. Each row shows the camera's location; the activated row marks the
 * camera on screen.
 */
public class CameraListAdapter extends ArrayAdapter<Camera> {

    public CameraListAdapter(BaseTrafficCamActivity context, ArrayList<Camera> cams) {
        super(context, android.R.layout.simple_list_item_activated_1, cams);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The location replaces the default Camera.toString text.
        view.setText(getItem(position).location);
        return view;
    }
}
