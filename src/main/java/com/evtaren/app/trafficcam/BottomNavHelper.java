package com.evtaren.app.trafficcam;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Links the bottom navigation items to the activity's screens.
 */
public class BottomNavHelper implements BottomNavigationView.OnItemSelectedListener {

    public enum Item {
        Map(R.id.navigation_map),
        Listing(R.id.navigation_listing),
        Favourite(R.id.navigation_favourite);

        public final int menuItemId;

        Item(int menuItemId) {
            this.menuItemId = menuItemId;
        }
    }

    public final BaseTrafficCamActivity activity;
    public final BottomNavigationView bottomNavigation;

    public BottomNavHelper(BaseTrafficCamActivity activity, BottomNavigationView bottomNavigation) {
        this.activity = activity;
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == Item.Map.menuItemId) {
            // Moves to the last map location, such as the last camera tapped twice.
            activity.showMapFragment(true);
        } else if (id == Item.Listing.menuItemId) {
            activity.showCameraListFragment();
        } else if (id == Item.Favourite.menuItemId) {
            activity.showFavouritesFragment();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Marks the item as selected without going through the listener, so the activity's show
     * methods can call it without being called again.
     */
    public void setSelected(Item item) {
        setCheckable(true);
        bottomNavigation.getMenu().findItem(item.menuItemId).setChecked(true);
    }

    /**
     * False shows no item as selected, for screens that have no item of their own.
     */
    public void setCheckable(boolean checkable) {
        bottomNavigation.getMenu().setGroupCheckable(0, checkable, true);
    }
}
