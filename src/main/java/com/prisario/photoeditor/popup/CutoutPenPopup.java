package com.prisario.photoeditor.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;

/**
 * Picks which pen the cutout's size bar sets: type 1 the eraser, type 2 the repair pen. The
 * current one is marked.
 */
public class CutoutPenPopup extends PopupWindow {
    private final TextView[] items = new TextView[2];

    public interface OnPenTypeSelectedListener {
        void onPenTypeSelected(int action);
    }

    public CutoutPenPopup(Context context, final OnPenTypeSelectedListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = DensityUtils.dp2px(context, 12);
        int[] names = {R.string.eraser, R.string.repair};
        for (int i = 0; i < 2; i++) {
            final int type = i + 1;
            TextView item = new TextView(context);
            item.setText(names[i]);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setType(type);
                    listener.onPenTypeSelected(type);
                    dismiss();
                }
            });
            layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            items[i] = item;
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFF3A3A3A));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Marks the current pen: 1 eraser, 2 repair.
     */
    public void setType(int type) {
        for (int i = 0; i < 2; i++) {
            items[i].setSelected(i + 1 == type);
            items[i].setTextColor(i + 1 == type ? 0xFF3D5AFE : 0xFFFFFFFF);
        }
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
