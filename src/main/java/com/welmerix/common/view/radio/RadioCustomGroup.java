/*
 * Keeps at most one RadioTextView child checked and reports the checked id. Each RadioTextView
 * that is added gets an id and the group's child listener. When a child becomes checked, that
 * listener unchecks the previous child, then records and reports the new id. The group also checks
 * items itself while setting up, for the XML start value or for a child added already checked.
 * Those checks run with protectFromCheckedChange set, so they update state without reporting.
 */
package com.welmerix.common.view.radio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import radio.OnRadioCheckedChangeListener;

/**
 * A row (or column) of {@link RadioTextView}s of which at most one is checked. Checking one
 * unchecks the one checked before and tells the {@link OnRadioCheckedChangeListener} the id of
 * the new one. XML: {@code android:checkedButton} names the item checked at start. Items without
 * an id get a generated one.
 */
public class RadioCustomGroup extends LinearLayout {
    private int checkedId = View.NO_ID;
    /**
     * While true, the child listener ignores check changes, so the group's own set-up calls
     * neither change checkedId through it nor reach the listener.
     */
    private boolean protectFromCheckedChange;
    private OnRadioCheckedChangeListener onCheckedChangeListener;

    private final RadioTextView.OnCheckedChangeListener childListener = new RadioTextView.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioTextView view, boolean checked) {
            // Unchecking the previous item below calls back here with checked false, and this
            // return ends that call, so only the newly checked item is recorded and reported.
            if (protectFromCheckedChange || !checked) {
                return;
            }
            int previous = checkedId;
            if (previous != View.NO_ID && previous != view.getId()) {
                setCheckedStateForView(previous, false);
            }
            setCheckedId(view.getId());
        }
    };

    public RadioCustomGroup(Context context) {
        this(context, null);
    }

    public RadioCustomGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.checkedButton});
            checkedId = a.getResourceId(0, View.NO_ID);
            a.recycle();
        }
    }

    public void setOnCheckedChangeListener(OnRadioCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Id of the checked item, or {@link View#NO_ID}.
     */
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (checkedId != View.NO_ID) {
            protectFromCheckedChange = true;
            // The item named by android:checkedButton is checked only once all children exist;
            // checkedId already holds its id, so nothing is reported.
            setCheckedStateForView(checkedId, true);
            protectFromCheckedChange = false;
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RadioTextView) {
            RadioTextView item = (RadioTextView) child;
            if (item.getId() == View.NO_ID) {
                item.setId(View.generateViewId());
            }
            item.setGroupListener(childListener);
            if (item.isChecked()) {
                protectFromCheckedChange = true;
                // An item added already checked wins over the one checked before: adding a checked
                // item 7 while 3 is checked unchecks 3 and records 7.
                if (checkedId != View.NO_ID && checkedId != item.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                checkedId = item.getId();
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof RadioTextView) {
            ((RadioTextView) child).setGroupListener(null);
        }
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioTextView) {
            ((RadioTextView) view).setChecked(checked);
        }
    }
}
