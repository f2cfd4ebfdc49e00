/*
 * Robolectric tests of the Ontario incidents screen against the local 511 server. setUp starts the
 * server, builds and resumes OntarioTrafficIncidentsActivity, and runs three simulated seconds so
 * the events feed is loaded before each test; tearDown closes the activity before stopping the
 * server. The tests read the adapter's groups, the markers kept by event id and the list's
 * selection, and drive clicks and map listeners directly. They also check the parsing and grouping
 * helpers on inline JSON. The expected counts and ids depend on the events the server serves.
 */
package com.evtaren.app.trafficcam.ontario.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evtaren.app.trafficcam.BaseTrafficIncidentsActivity;
import com.evtaren.app.trafficcam.incident.TrafficIncident;
import com.evtaren.app.trafficcam.incident.TrafficIncidentGroup;
import com.evtaren.app.trafficcam.incident.TrafficIncidentsAdapter;
import com.evtaren.app.trafficcam.ontario.OntarioCamUtil;
import com.evtaren.app.trafficcam.ontario.R;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class IncidentsTest {

    /**
     * Gives the empty-answer test a folder of its own for an events.json, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Ontario511Server server;
    ActivityController<OntarioTrafficIncidentsActivity> controller;
    OntarioTrafficIncidentsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.start();
        controller = Robolectric.buildActivity(OntarioTrafficIncidentsActivity.class).setup();
        activity = controller.get();
        // After these 3000 ms every test assumes the list and the markers are already filled.
        TestHost.runMainLooper(3000);
    }

    @After
    public void tearDown() {
        controller.close();
        server.stop();
    }

    @Test
    public void listsEventsByTypeWithAMarkerEachAndFullScreenHidesTheList() {
        ExpandableListView list = activity.getExpandableListView();
        TrafficIncidentsAdapter adapter = (TrafficIncidentsAdapter) list.getExpandableListAdapter();
        assertEquals(3, adapter.getGroupCount());
        List<String> names = new ArrayList<>();
        for (int g = 0; g < 3; g++) names.add(adapter.getGroup(g).name + "=" + adapter.getChildrenCount(g));
        // Groups come in name order with counts 2, 1 and 2, five events in all, which is why five
        // markers are expected below.
        assertEquals(Arrays.asList("accidentsAndIncidents=2", "closures=1", "roadwork=2"), names);
        // Passing null as convertView makes the adapter inflate a new row, so the group name label
        // can be read from it.
        View groupRow = adapter.getGroupView(1, false, null, list);
        assertEquals("closures", ((TextView) groupRow.findViewById(R.id.incident_group_name)).getText().toString());
        // The loading text is hidden once a non-empty feed is shown.
        assertEquals(View.GONE, activity.loadingText.getVisibility());

        assertEquals(5, activity.googleMap.markers.size());
        // markersById maps an event id to its marker, and the marker's title is the event type.
        Marker closure = activity.markersById.get("ONT-5");
        assertEquals(new LatLng(43.4, -79.74), closure.getPosition());
        assertEquals("closures", closure.getTitle());

        View fullscreen = activity.findViewById(R.id.fullscreen_view);
        // The fullscreen button toggles: the first click hides the list and the second shows it
        // again.
        fullscreen.performClick();
        assertEquals(View.GONE, list.getVisibility());
        fullscreen.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void rowClickOpensItsInfoWindowAndMarkerOrInfoWindowClickSelectsItsRow() {
        ExpandableListView list = activity.getExpandableListView();
        TrafficIncidentsAdapter adapter = (TrafficIncidentsAdapter) list.getExpandableListAdapter();
        // Group 2 is roadwork, and its child 1 is event ONT-4. Clicking that row should open
        // ONT-4's info window and move the map camera to the event's position.
        View row = adapter.getChildView(2, 1, true, null, list);
        ((TextView) row).performClick();

        Marker marker = activity.markersById.get("ONT-4");
        assertSame(marker, activity.googleMap.infoWindowMarker);
        assertEquals(new LatLng(43.83, -79.36), activity.googleMap.cameraPosition.target);
        View window = activity.googleMap.infoWindowView;
        assertEquals("roadwork", ((TextView) window.findViewById(R.id.type)).getText().toString());
        // The blank middle line is where an empty comment sits between the description and the
        // lanes, following the joining rule checked in the parsing test.
        assertEquals("Resurfacing\n\n(Right lane)", ((TextView) window.findViewById(R.id.message)).getText().toString());

        // The listener the activity registered is called directly. ONT-2 is the second accidents
        // event, so group 0 expands and child (0, 1) becomes selected.
        activity.googleMap.onMarkerClickListener.onMarkerClick(activity.markersById.get("ONT-2"));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(ExpandableListView.getPackedPositionForChild(0, 1), list.getSelectedPosition());

        // a tap on an info window selects its incident's row too
        activity.googleMap.onInfoWindowClickListener.onInfoWindowClick(activity.markersById.get("ONT-5"));
        assertTrue(list.isGroupExpanded(1));
        assertEquals(ExpandableListView.getPackedPositionForChild(1, 0), list.getSelectedPosition());
    }

    @Test
    public void groupItSortsTypesAndKeepsOrderAndMessageJoinsDescriptionCommentLanes() {
        // Three events: two of type 'b' around one of type 'A', with comment and lanes present in
        // different combinations.
        OntarioTrafficIncidents parsed = OntarioCamUtil.parseJson("["
                + "{ID:'1',EventType:'b',Latitude:1,Longitude:2,Description:'D1',Comment:'C1',LanesAffected:'2 lanes'},"
                + "{ID:'2',EventType:'A',Latitude:1,Longitude:2,Description:'D2',Comment:'',LanesAffected:''},"
                + "{ID:'3',EventType:'b',Latitude:1,Longitude:2,Description:'D3',Comment:'C3',LanesAffected:''}]",
                OntarioTrafficIncidents.class);
        List<OntarioTrafficIncident> in = parsed.incidents;
        // message joins description and comment with a newline and adds the lanes in parentheses
        // on a further line: D1, C1 and '2 lanes' give 'D1\nC1\n(2 lanes)'. An empty comment still
        // leaves its newline ('D2\n'), while empty lanes add nothing ('D3\nC3').
        assertEquals("D1\nC1\n(2 lanes)", in.get(0).message);
        assertEquals("D2\n", in.get(1).message);
        assertEquals("D3\nC3", in.get(2).message);

        // groupIt puts the groups in name order, 'A' before 'b', and keeps each group's incidents
        // in input order, so 'b' holds event 1 and then event 3.
        ArrayList<TrafficIncidentGroup> groups = BaseTrafficIncidentsActivity.groupIt(parsed.incidents);
        assertEquals(2, groups.size());
        assertEquals("A", groups.get(0).name);
        assertEquals(Arrays.<TrafficIncident>asList(in.get(1)), groups.get(0).incidents);
        assertEquals("b", groups.get(1).name);
        assertEquals(Arrays.<TrafficIncident>asList(in.get(0), in.get(2)), groups.get(1).incidents);
    }

    @Test
    public void refreshWithAnEmptyAnswerShowsNoItemFound() throws Exception {
        // A second server answers with an empty JSON array, and setting HOST_PROPERTY sends the
        // refresh to it.
        Files.write(tmp.getRoot().toPath().resolve("events.json"), "[]".getBytes());
        Ontario511Server empty = new Ontario511Server(tmp.getRoot());
        try {
            System.setProperty(OntarioCamUtil.HOST_PROPERTY, empty.baseUrl());
            activity.findViewById(R.id.refresh).performClick();
            // The server is stopped in finally only after the looper has run, so the refresh
            // request has had its answer before the assertions.
            TestHost.runMainLooper(3000);
        } finally {
            empty.stop();
        }
        // With no events the adapter has no groups and no markers are placed. The loading text
        // stays visible and shows the no-item message.
        assertEquals(0, activity.getExpandableListView().getExpandableListAdapter().getGroupCount());
        assertTrue(activity.googleMap.markers.isEmpty());
        assertEquals(View.VISIBLE, activity.loadingText.getVisibility());
        assertEquals(activity.getString(R.string.no_item_found), activity.loadingText.getText().toString());
    }
}
