/*
 * Robolectric tests of favourites: adding a camera to groups, the favourites tab, the
 * drag-and-swipe editor, and renaming or deleting a group. Each test starts the main activity
 * after saving the server's cameras, then opens further activities from the intents it records.
 * Every controller goes into opened so tearDown closes them all. Favourites are set up and checked
 * through FavCameraManager and the DAO, directly rather than through the UI. Time advances by
 * idling the main looper, and gestures are built from raw MotionEvents with a shared down time.
 */
package com.evtaren.app.trafficcam;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.trafficcam.camview.CamViewMode;
import com.evtaren.app.trafficcam.core.FavGroupListAdapter.FavGroupViewHolder;
import com.evtaren.app.trafficcam.model.*;
import com.evtaren.app.trafficcam.ontario.OntarioCamActivity;
import com.evtaren.app.trafficcam.ontario.TestHost;
import com.evtaren.app.trafficcam.util.TrafficCamPreferences;
import com.evtaren.app.trafficcam.view.EditFavouritesFragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ontario511.Ontario511Server;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    Ontario511Server server;
    /**
     * Used to seed favourites and to read group contents back, bypassing the UI.
     */
    FavCameraManager fav = new FavCameraManager();
    /**
     * Every controller opened by a test, closed in tearDown so no activity outlives its test.
     */
    List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception { server = TestHost.start(); }

    @After
    public void tearDown() {
        opened.forEach(ActivityController::close);
        server.stop();
    }

    OntarioCamActivity startMain() throws Exception {
        // The served cameras are saved before start, so the listing has cameras to show at once.
        TestHost.saveServedCameras(server);
        OntarioCamActivity main = open(OntarioCamActivity.class, null);
        TestHost.runUntilIdle();
        return main;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the recorded intent targets another activity.
        if (intent != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        // Made visible so views are laid out and sized; the drag gestures depend on row sizes.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    List<String> camIds(String group) {
        List<String> ids = new ArrayList<>();
        // Group contents in stored order, as ids, for comparison with List.of.
        for (FavCamera c : fav.getFavCamsInGroup(new FavGroup(group))) ids.add(c.camId);
        return ids;
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Types the name into the shown new-group dialog; OK is pressed when enabled. */
    boolean newGroup(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_group_text)).setText(name);
        Button ok = dialog.getButton(BUTTON_POSITIVE);
        // Clicked only when enabled, as a user could.
        if (ok.isEnabled()) ok.performClick();
        idle(0);
        // After a click the dialog has accepted the name, so true means accepted and false means
        // OK stayed disabled.
        return ok.isEnabled();
    }

    FavGroupViewHolder row(AddFavouriteCamActivity add, int i) {
        // Builds the row fresh from the adapter and returns its holder from the view tag.
        return (FavGroupViewHolder) add.groupAdapter.getView(i, null, add.listView).getTag();
    }

    @Test
    public void add_listsGroupsCreatesAddsAndRemoves() throws Exception {
        OntarioCamActivity main = startMain();
        main.findViewById(R.id.add_fav).performClick();  // the Listing tab's button posts AddFavouriteEvent
        // The Listing tab's click started AddFavouriteCamActivity; that recorded intent is opened
        // here.
        AddFavouriteCamActivity add = open(AddFavouriteCamActivity.class, shadowOf(main).getNextStartedActivity());
        String camId = add.camera.id;
        // no group yet: the new-group dialog is open; OK stays disabled for an empty name
        assertFalse(newGroup(""));
        assertTrue(newGroup("Home"));
        assertEquals(List.of(camId), camIds("Home"));
        add.findViewById(R.id.add_group).performClick();
        // A name that already exists leaves OK disabled, just like an empty one.
        assertFalse(newGroup("Home"));
        assertTrue(newGroup("Work"));

        // Row 0 is "Home": removing there leaves the camera in "Work" only and hides that row's
        // delete icon.
        row(add, 0).deleteFavImage.performClick();
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), camIds("Home"));
        assertEquals(List.of(camId), camIds("Work"));
        assertEquals(View.GONE, row(add, 0).deleteFavImage.getVisibility());
        row(add, 0).addFavImage.performClick();
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(camId), camIds("Home"));

        // a camera id no feed knows still lists the groups; a new group then adds nothing
        add = open(AddFavouriteCamActivity.class,
                new Intent(main, AddFavouriteCamActivity.class).putExtra(AddFavouriteCamActivity.PARAM_CAMERA_ID, "x"));
        // Both existing groups are still listed for the unknown camera.
        assertEquals(2, add.listView.getAdapter().getCount());
        add.findViewById(R.id.add_group).performClick();
        newGroup("New");
        // The count stays at 2, so "New" was not stored.
        assertEquals(2, fav.getAllFavGroups().size());
    }

    FavouritesFragment showTab(OntarioCamActivity main) {
        // Moves to the map tab first, so each call re-enters the favourites tab.
        main.findViewById(R.id.navigation_map).performClick();
        main.findViewById(R.id.navigation_favourite).performClick();
        idle(0);
        return (FavouritesFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tab_groupsModesGridClickAndLastGroup() throws Exception {
        OntarioCamActivity main = startMain();
        FavouritesFragment tab = showTab(main);
        // With no groups at all the no-group text shows.
        assertEquals(View.VISIBLE, tab.noGroupText.getVisibility());

        fav.addFavouriteCam("1", "Home", true);
        fav.addFavouriteCam("2", "Home", false);
        // An empty group is created through the DAO, bypassing the manager.
        DatabaseHelper.get().getFavGroupDao().create(new FavGroup("Empty"));
        tab = showTab(main);
        assertEquals(2, tab.groupSpinner.getCount());
        assertEquals(View.VISIBLE, tab.noFavText.getVisibility());  // "Empty" comes first
        tab.groupSpinner.setSelection(1);
        idle(0);
        assertEquals(View.GONE, tab.noFavText.getVisibility());
        // "Home" holds both cameras, so the no-favourites text hides.
        assertEquals(2, tab.bulkCamView.cameras.size());

        tab.gridButton.performClick();
        // The mode is saved to preferences at the click, before any idling.
        assertEquals(CamViewMode.GRID, TrafficCamPreferences.get().getFavCamMode());
        idle(0);
        // The image of the second grid cell opens ShowCameraActivity with camera "2".
        tab.bulkCamView.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_view).performClick();
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowCameraActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("2", show.<Camera>getParcelableExtra(ShowCameraActivity.PARAM_CAM).id);

        // the tab opened again selects the group viewed last, in the saved mode
        tab = showTab(main);
        assertEquals("Home", tab.currentGroup.name);
        assertEquals(CamViewMode.GRID, tab.bulkCamView.mode);
    }

    EditFavouritesFragment openEditor(OntarioCamActivity main) {
        showTab(main).getView().findViewById(R.id.edit_group).performClick();
        EditFavouritesActivity edit = open(EditFavouritesActivity.class, shadowOf(main).getNextStartedActivity());
        idle(0);
        return (EditFavouritesFragment) edit.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * True once every laid-out row has an image drawable.
     */
    boolean imagesShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.image_view)).getDrawable() == null) return false;
        }
        return true;
    }

    /**
     * Down time of the current gesture, shared by all its events.
     */
    long down;

    void touch(View v, int action, float x, float y) {
        // Built with no meta state; each event carries the gesture's down time and the current
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses the middle of a row for holdMs (1 s: a long press), then drags it by dx, dy and lifts. */
    void drag(RecyclerView list, View item, long holdMs, float dx, float dy, Runnable whileHeld) {
        // The middle of the row, in the list's coordinates.
        float x = item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // A hold of 1 s or more turns the press into a long press; with 0 the gesture is a plain
        // swipe.
        idle(holdMs);
        whileHeld.run();
        // Four moves, 20 ms apart, each covering a further quarter of dx and dy.
        for (int i = 1; i <= 4; i++, idle(20)) touch(list, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
        touch(list, MotionEvent.ACTION_UP, x + dx, y + dy);
        // Gives drop and swipe animations time to finish.
        idle(2000);
    }

    @Test
    @Config(qualifiers = "h1400dp") // room for the three rows, so a drag does not scroll
    public void edit_dragReordersSwipeRemovesSaveWrites() throws Exception {
        for (String id : new String[] {"1", "2", "3"}) fav.addFavouriteCam(id, "Home", id.equals("1"));
        EditFavouritesFragment edit = openEditor(startMain());
        RecyclerView list = edit.recyclerView;
        assertEquals(3, list.getAdapter().getItemCount());
        // rows grow when their images arrive: wait for all three before dragging
        for (int i = 0; i < 250 && !imagesShown(list); i++) TestHost.runMainLooper(100);

        View first = list.getChildAt(0);
        // Moving row "1" down by 1.3 row heights puts it below row "2"; while held, the row is
        // light grey.
        drag(list, first, 1000, 0, first.getHeight() * 1.3f,
                () -> assertEquals(Color.LTGRAY, ((ColorDrawable) first.getBackground()).getColor()));
        // The grey is cleared after the drop, leaving colour 0.
        assertEquals(0, ((ColorDrawable) first.getBackground()).getColor());
        // The order is now 2, 1, 3.
        assertEquals("2", edit.adapter.items.get(0).id);
        // Swiping the row at position 2 ("3") right by 80% of the width removes it.
        drag(list, list.findViewHolderForAdapterPosition(2).itemView, 0, list.getWidth() * 0.8f, 0, () -> {});  // swipe
        assertEquals(2, list.getAdapter().getItemCount());

        edit.toolbar.getMenu().performIdentifierAction(R.id.save, 0);
        // Saving writes the edited order, 2 then 1, without "3".
        assertEquals(List.of("2", "1"), camIds("Home"));
        assertEquals("Favourites saved", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.getActivity().isFinishing());
    }

    /** Opens rename/delete through the editor's action, lets it act, and hands its result back. */
    void editGroup(EditFavouritesFragment edit, java.util.function.Consumer<EditFavouriteGroupActivity> act) {
        edit.toolbar.getMenu().performIdentifierAction(R.id.edit_group, 0);
        // The editor started the group activity for a result; its intent is taken here.
        Intent request = shadowOf(edit.getActivity()).getNextStartedActivityForResult().intent;
        EditFavouriteGroupActivity group = open(EditFavouriteGroupActivity.class, request);
        act.accept(group);
        idle(0);
        assertTrue(group.isFinishing());
        // Hands the group activity's result back to the editor by hand, as the result of that
        // request.
        shadowOf(edit.getActivity()).receiveResult(request, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        idle(0);
    }

    @Test
    public void renameDelete_validatesRenamesDeletesAndReports() throws Exception {
        fav.addFavouriteCam("1", "Home", true);
        fav.addFavouriteCam("2", "Home", false);
        fav.addFavouriteCam("3", "Work", true);
        // "Home" is the first group, so the editor opens on it.
        EditFavouritesFragment edit = openEditor(startMain());  // Home is the first group

        editGroup(edit, group -> {
            assertEquals("Home", group.groupNameEditText.getText().toString());
            // A blank name and a name already in use each show their error and keep the activity
            // open.
            for (String[] refused : new String[][] {{"  ", "Enter a group name"}, {"Work", "This group already exists"}}) {
                group.groupNameEditText.setText(refused[0]);
                group.findViewById(R.id.rename).performClick();
                assertEquals(refused[1], group.groupNameInputLayout.getError().toString());
                assertFalse(group.isFinishing());
            }
            group.groupNameEditText.setText("Road");
            group.findViewById(R.id.rename).performClick();
        });
        assertEquals("Group renamed", ShadowToast.getTextOfLatestToast());
        // The editor's title follows the new name.
        assertEquals("Road", edit.toolbar.getTitle().toString());
        // The cameras move with the group, order kept.
        assertEquals(List.of("1", "2"), camIds("Road"));

        editGroup(edit, group -> {
            group.findViewById(R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        });
        assertEquals("Group deleted", ShadowToast.getTextOfLatestToast());
        // Deleting the group it shows also closes the editor.
        assertTrue(edit.getActivity().isFinishing());
        // Only "Work" is left.
        assertEquals(List.of(new FavGroup("Work")), fav.getAllFavGroups());
    }
}
