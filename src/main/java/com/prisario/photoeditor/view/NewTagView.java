/*
 * A pill-shaped label, styled wholly in code with no layout attributes, that shows the shop's
 * "new" string in white 10sp centred text on a filled, rounded background.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.collagemaker.R;

/**
 * The "NEW" label on a shop pack that was published recently.
 */
public class NewTagView extends AppCompatTextView {

    /**
     * Delegates so that a tag created in code gets the same look as one inflated from XML.
     */
    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scales the dp sizes below to pixels, e.g. 6dp of side padding at density 3 gives 18px.
        float density = getResources().getDisplayMetrics().density;
        setText(R.string.shop_new);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setPadding((int) (6 * density), (int) (1 * density), (int) (6 * density), (int) (1 * density));
        // Used only as a solid-colour shape with 8dp corners; no gradient is set.
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.shop_new_tag));
        background.setCornerRadius(8 * density);
        setBackground(background);
    }
}
