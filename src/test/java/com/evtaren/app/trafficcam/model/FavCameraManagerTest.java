/*
 * Checks FavCameraManager's group rules on the database Robolectric hosts: a camera appears at
 * most once per group, a new camera takes the next order number, reordering renumbers from zero,
 * and renaming or deleting a group touches only that group's rows. Helpers add cameras by group
 * name and render a group as "camId:order" strings, so each assertion checks membership and order
 * together.
 */
package com.evtaren.app.trafficcam.model;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The favourite rules, on the app's ORMLite database. */
@RunWith(RobolectricTestRunner.class)
public class FavCameraManagerTest {

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh manager and group "A".
     */
    FavCameraManager m = new FavCameraManager();
    FavGroup a = new FavGroup("A");

    List<String> ids(FavGroup g) {
        List<String> ids = new ArrayList<>();
        for (FavCamera c : m.getFavCamsInGroup(g)) ids.add(c.camId + ":" + c.order);
        return ids;
    }

    void add(String group, String... camIds) {
        // The third argument is computed before each single add, so it is true only for the first
        // camera added to a group that did not exist yet.
        for (String id : camIds) m.addFavouriteCam(id, group, !m.groupExists(new FavGroup(group)));
    }

    @Test
    public void cameraAtMostOncePerGroupAndAddedLast() {
        add("A", "1", "2", "1");
        add("B", "1");
        // The second "1" is dropped rather than moved, so "2" keeps order 1, and group B's own "1"
        // starts again at 0.
        assertEquals(List.of("1:0", "2:1"), ids(a));
        assertEquals(List.of("1:0"), ids(new FavGroup("B")));
    }

    @Test
    public void updateFavCamsInGroupKeepsTheGivenOrderAndOtherGroups() {
        add("A", "1", "2", "3");
        add("B", "3");
        List<FavCamera> cams = m.getFavCamsInGroup(a);
        // Camera "2" is left out of the new list, so it leaves group A; the two kept cameras are
        // renumbered 0 and 1, and a later add takes order 2.
        m.updateFavCamsInGroup(a, List.of(cams.get(2), cams.get(0)));
        assertEquals(List.of("3:0", "1:1"), ids(a));
        assertEquals(List.of("3:0"), ids(new FavGroup("B")));
        add("A", "2");
        assertEquals(List.of("3:0", "1:1", "2:2"), ids(a));
    }

    @Test
    public void renameMovesTheCamerasAndDeleteRemovesOnlyTheGroupsCameras() {
        add("A", "2", "1");
        add("B", "1");
        m.renameFavGroup(a, "C");
        FavGroup c = new FavGroup("C");
        assertEquals(List.of("2:0", "1:1"), ids(c));
        assertEquals(List.of(new FavGroup("B"), c), m.getAllFavGroups());
        m.deleteFavouriteGroup(c);
        assertEquals(List.of(new FavGroup("B")), m.getAllFavGroups());
        // After the delete, camera 1 remains only in group B, and camera 2, which was only in the
        // deleted group, is no longer a favourite anywhere.
        assertEquals(List.of(new FavGroup("B")), m.getFavGroupByCamId("1"));
        assertFalse(m.isCamInFav("2"));
    }
}
