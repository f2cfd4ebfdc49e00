package com.evtaren.app.commons.view;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * ExpandableListActivity on AppCompat. The content view must hold an ExpandableListView with the
 * id android.R.id.list ("@android:id/list" in the layout).
 */
public class ExpandableListActivityCompat extends AppCompatActivity {

    public ExpandableListView expandableListView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        expandableListView = findViewById(android.R.id.list);
    }

    public ExpandableListView getExpandableListView() {
        return expandableListView;
    }

    public void setListAdapter(ExpandableListAdapter adapter) {
        expandableListView.setAdapter(adapter);
    }
}
