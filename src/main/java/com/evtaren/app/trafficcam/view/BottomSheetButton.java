/*
 * Builds bottom-sheet rows in code: the constructor applies the borderless button style, and
 * create adds the text, a start icon, 16dp padding on every side and between icon and text, start
 * alignment and the click listener.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

import com.evtaren.app.commons.DisplayUtil;

/**
 * A flat, full-width row of a bottom sheet: its icon on the left, then its text.
 */
public class BottomSheetButton extends AppCompatButton {

    public BottomSheetButton(Context context) {
        // No attribute set is passed, so the style attribute alone gives the flat look.
        super(context, null, androidx.appcompat.R.attr.borderlessButtonStyle);
    }

    public static BottomSheetButton create(Context context, @StringRes int text, @DrawableRes int icon,
                                           View.OnClickListener listener) {
        BottomSheetButton button = new BottomSheetButton(context);
        int padding = DisplayUtil.dpToPx(16);
        button.setText(text);
        // The zeros mean no top, right or bottom drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        button.setCompoundDrawablePadding(padding);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setOnClickListener(listener);
        return button;
    }
}
