/*
 * An image button that holds a checked flag and shows it as the state_checked drawable state. A
 * click goes through performClick to toggle, then to setChecked, which alone changes the flag,
 * redraws and tells the listener. onCreateDrawableState adds the checked state whenever the view's
 * drawable state is rebuilt.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that flips between checked and unchecked on each click. The start state comes
 * from android:checked in the layout.
 */
public class ToggleImageButton extends AppCompatImageButton implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean checked);
    }

    /**
     * Merged into the drawable state while checked, so state-list drawables can pick their checked
     * look.
     */
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public boolean checked;
    public OnCheckedChangeListener onCheckedChangeListener;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only one attribute is asked for, so it sits at index 0; an absent attribute reads as
        // unchecked.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        checked = a.getBoolean(0, false);
        a.recycle();
        // Rebuilds the drawable state so the starting check from the layout shows at once.
        refreshDrawableState();
    }

    @Override
    public boolean performClick() {
        // Toggles before the click listeners run, so they see the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * The listener hears only real changes, not the state set from the layout.
     */
    @Override
    public void setChecked(boolean checked) {
        // An equal value returns here, with no redraw and no listener call.
        if (this.checked == checked) return;
        this.checked = checked;
        refreshDrawableState();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one spare slot so state_checked can be merged into the array without running
        // past its end.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
