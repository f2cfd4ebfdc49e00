// Stand-in for ItemTouchHelperViewHolder of the unpublished itemtouchhelper demo: a view holder told when its row
// is picked up for a drag or swipe and when it is let go.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
