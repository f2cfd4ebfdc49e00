/*
 * A bottom sheet whose view is a vertical LinearLayout built in code from the buttons
 * bottomButtons returns, in order.
 */
package com.evtaren.app.trafficcam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet listing the buttons of bottomButtons() one under the other. Subclasses supply the
 * buttons.
 */
public class TrafficCamBottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Each button gets its own row at full width and its natural height.
        for (Button button : bottomButtons()) {
            layout.addView(button, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    public Button[] bottomButtons() {
        // With no override the sheet is empty.
        return new Button[0];
    }
}
