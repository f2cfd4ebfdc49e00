/*
 * Renders the incident groups of BaseTrafficIncidentsAdapter as an expandable list. Group rows
 * show the group name and an up or down arrow tinted with the accent colour. Child rows show an
 * incident message parsed as HTML, with each link rewritten so a tap opens it through
 * AppHelper.gotoWebsite. Tapping the message text passes the incident to the click consumer given
 * to the constructor. Both row kinds cache their child views in holder objects stored as the
 * view's tag.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;

public final class TrafficIncidentsAdapter extends BaseTrafficIncidentsAdapter {
    public static final String simpleClassName = TrafficIncidentsAdapter.class.getSimpleName();

    public TrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups,
                                   Consumer<TrafficIncident> clickConsumer) {
        super(context, groups, clickConsumer);
    }

    @Override
    public int childViewInt() {
        return R.layout.traffic_incidents_list_child;
    }

    @Override
    public int groupViewInt() {
        return R.layout.traffic_incidents_list_group;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent but not attached, as adapter views must be; the list
            // attaches them itself.
            convertView = inflater.inflate(childViewInt(), parent, false);

            IncidentViewHolder holder = new IncidentViewHolder();
            holder.messageView = convertView.findViewById(R.id.message);

            convertView.setTag(holder);
        }

        IncidentViewHolder holder = (IncidentViewHolder) convertView.getTag();
        // This is null when the base lookup failed; the row is then returned unchanged, keeping
        // whatever message and listener a recycled view already had.
        final TrafficIncident incident = getChild(groupPosition, childPosition);
        if (incident != null) {
            setTextViewHTML(holder.messageView, incident.getMessage());

            // The listener is set on every bind so a recycled row reports its current incident.
            holder.messageView.setOnClickListener((view) -> onIncidentClick(incident, view));
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(groupViewInt(), parent, false);
            GroupViewHolder holder = new GroupViewHolder();
            holder.groupIndicator = AppHelper.findById(convertView, R.id.group_indicator);
            holder.groupNameView = AppHelper.findById(convertView, R.id.incident_group_name);

            convertView.setTag(holder);
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        TrafficIncidentGroup group = getGroup(groupPosition);
        // The name is left unchanged when the group lookup fails.
        if (group != null) {
            holder.groupNameView.setText(group.name);
        }

        // The arrow points up while the group is expanded and down while it is collapsed. The tint
        // is applied after each setImageResource, to the drawable that call just set.
        if (isExpanded) {
            holder.groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            CompatHelper.setTintResource(context, holder.groupIndicator.getDrawable(), R.color.accent);
        } else {
            holder.groupIndicator.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
            CompatHelper.setTintResource(context, holder.groupIndicator.getDrawable(), R.color.accent);
        }

        return convertView;
    }

    private void onIncidentClick(TrafficIncident incident, View view) {
        clickConsumer.accept(incident);
    }


    public static class GroupViewHolder {
        public ImageView groupIndicator = null;
        public TextView groupNameView = null;
    }

    public static class IncidentViewHolder {
        public TextView messageView = null;
    }

    /**
     * Replaces a URL span with a clickable span that opens the link through {@link AppHelper#gotoWebsite}.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan urlSpan) {
        // The bounds and flags are read before the URL span is removed, so the replacement covers
        // exactly the same characters. For example, a link over characters 10 to 24 stays on 10 to
        // 24 with its original flags.
        int start = strBuilder.getSpanStart(urlSpan);
        int end = strBuilder.getSpanEnd(urlSpan);
        int flags = strBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Uses the URL from the span being replaced, captured by the anonymous class.
                AppHelper.gotoWebsite(context, urlSpan.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the URL span leaves only the clickable span on that range, so a tap triggers
        // one handler rather than two.
        strBuilder.removeSpan(urlSpan);
    }

    /**
     * Parses the message as HTML, swaps every link span for one that opens through
     * AppHelper.gotoWebsite, and shows the result.
     */
    public void setTextViewHTML(TextView textView, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects link spans over the whole text, from 0 to its length.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan url : urls) {
            makeLinkClickable(strBuilder, url);
        }
        textView.setText(strBuilder);
        // Clickable spans receive taps only when the TextView uses a LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
