/*
 * Holds the data side of an expandable list of traffic incidents grouped into TrafficIncidentGroup
 * objects, and leaves row views and layout choice to subclasses through childViewInt and
 * groupViewInt. Lookups by position catch any exception, log it, and fall back to null or zero, so
 * a stale position or a null list does not crash list rendering. repopulateData swaps the group
 * list and refreshes the view. scrollToIncident finds an incident's group and child index, then
 * expands and selects it.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.LayoutRes;

import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.map.GoogleMapIntent;

import java.util.ArrayList;

public abstract class BaseTrafficIncidentsAdapter extends BaseExpandableListAdapter {
    public static final String logTag = BaseTrafficIncidentsAdapter.class.getSimpleName();

    public final Context context;
    /**
     * Computed once from GoogleMapIntent.supportMapIntent when the adapter is built, and never
     * re-checked.
     */
    public final boolean supportsMapIntent;
    public final LayoutInflater inflater;
    public ArrayList<TrafficIncidentGroup> groups;
    /**
     * Called with the incident a user taps; subclasses invoke it from their row click handlers.
     */
    public final Consumer<TrafficIncident> clickConsumer;

    public BaseTrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups,
                                       Consumer<TrafficIncident> clickConsumer) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.supportsMapIntent = GoogleMapIntent.supportMapIntent(context);
        this.clickConsumer = clickConsumer;
    }

    @LayoutRes
    public abstract int childViewInt();

    @LayoutRes
    public abstract int groupViewInt();

    @Override
    public TrafficIncident getChild(int groupPosition, int childPosition) {
        try {
            // Any failure, including a bad index or a null groups list, is logged and turned into
            // a null return, so callers must check for null.
            TrafficIncidentGroup incidentGroup = groups.get(groupPosition);
            return incidentGroup.getIncident(childPosition);
        } catch (Exception e) {
            Log.e(logTag, "exception!", e);
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are unique only within one group: the first child of every group gets 0. This
        // matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 instead of throwing when the group position is out of range or groups is null.
        try {
            TrafficIncidentGroup incidentGroup = groups.get(groupPosition);
            return incidentGroup.getIncidentCount();
        } catch (Exception e) {
            Log.e(logTag, "exception!", e);
            return 0;
        }
    }

    @Override
    public TrafficIncidentGroup getGroup(int groupPosition) {
        try {
            return groups.get(groupPosition);
        } catch (Exception e) {
            Log.e(logTag, "exception!", e);
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The list is used as given, not copied.
     */
    public void repopulateData(ArrayList<TrafficIncidentGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    /**
     * Walks the groups in order while counting positions and stops at the first group whose
     * indexOfIncident is not -1. For example, if the incident is child 2 of the third group, group
     * 2 is expanded and child (2, 2) is selected. Nothing happens if no group holds the incident.
     */
    public void scrollToIncident(TrafficIncident incident, ExpandableListView expandableListView) {
        int groupPosition = 0;
        for (TrafficIncidentGroup group : groups) {
            int childPosition = group.indexOfIncident(incident);
            if (childPosition != -1) {
                expandableListView.expandGroup(groupPosition);
                expandableListView.setSelectedChild(groupPosition, childPosition, true);
                break;
            }
            groupPosition++;
        }
    }
}
