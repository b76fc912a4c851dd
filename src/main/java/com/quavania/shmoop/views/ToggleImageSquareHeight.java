/*
 * A click runs performClick, which toggles the state before the normal click handling, so an
 * OnClickListener already sees the new value. setChecked is the one place that stores the flag,
 * redraws and notifies the listener.
 */
package com.quavania.shmoop.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * A square image (height = width) that toggles between checked and unchecked on each click.
 * The checked state is shown through the drawable state (android:state_checked in a selector).
 * The listener fires whenever the state changes, also through setChecked, like a CompoundButton.
 */
public class ToggleImageSquareHeight extends ImageView implements Checkable {
    /**
     * Merged into the drawable state only while checked; onCreateDrawableState reserves one extra
     * slot for this single entry.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ToggleImageSquareHeight buttonView, boolean isChecked);
    }

    public ToggleImageSquareHeight(Context context) {
        this(context, null);
    }

    public ToggleImageSquareHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable so that touches reach performClick even when no click listener is set.
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener hears only real changes.
        if (mChecked == checked) return;
        mChecked = checked;
        // refreshDrawableState calls onCreateDrawableState again, so a selector switches images at
        // once.
        refreshDrawableState();
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one slot more than callers need, which mergeDrawableStates fills with
        // state_checked.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width comes from the parent's spec and the height is forced to match it, so a
        // measured 150 x 80 becomes 150 x 150 whatever the height spec says.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
