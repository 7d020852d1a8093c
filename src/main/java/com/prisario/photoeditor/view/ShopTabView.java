/*
 * Shop tab that shows its title, a star and an indicator when selected, and shows only a type icon
 * when not selected.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class ShopTabView extends ConstraintLayout {
    private final TextView tvType;
    private final ImageView ivStar;
    private final ImageView ivIndicator;
    private final ImageView ivType;

    public ShopTabView(Context context) {
        this(context, null);
    }

    public ShopTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, IdTableFirst.shopTabView, this);
        tvType = findViewById(ResourceIds.shopTabType);
        ivStar = findViewById(ResourceIds.shopTabStar);
        ivIndicator = findViewById(ResourceIds.shopTabIndicator);
        ivType = findViewById(ResourceIds.shopTabTypeIcon);
    }

    public void setIcon(int res) {
        ivType.setImageResource(res);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // INVISIBLE rather than GONE keeps each child's space, so the tab's size does not change
        // when it is selected.
        tvType.setVisibility(selected ? VISIBLE : INVISIBLE);
        ivStar.setVisibility(selected ? VISIBLE : INVISIBLE);
        ivIndicator.setVisibility(selected ? VISIBLE : INVISIBLE);
        ivType.setVisibility(selected ? INVISIBLE : VISIBLE);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitle(int title) {
        tvType.setText(title);
    }
}
