package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text label that works as a radio button inside a {@link RadioCustomGroup}: clicking it checks
 * it, and the group unchecks the others. The checked state is a drawable state
 * ({@code state_checked}), so backgrounds and text colours can show it with selectors; the
 * separate {@code selected} state stays free for the screen's own use. XML: {@code android:checked}.
 */
public class RadioTextView extends AppCompatTextView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Told by the view when its checked state changes; used by the group.
     */
    interface OnCheckedChangeListener {
        void onCheckedChanged(RadioTextView view, boolean checked);
    }

    private boolean checked;
    private OnCheckedChangeListener groupListener;

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checked}, defStyleAttr, 0);
            checked = a.getBoolean(0, false);
            a.recycle();
            refreshDrawableState();
        }
    }

    void setGroupListener(OnCheckedChangeListener listener) {
        this.groupListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (groupListener != null) {
            groupListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * A radio item is only ever checked by a click, never unchecked.
     */
    @Override
    public void toggle() {
        if (!checked) {
            setChecked(true);
        }
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
