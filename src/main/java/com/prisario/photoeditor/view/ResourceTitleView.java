/*
 * Inflates a title row with a text view and an icon image, and hides the icon with GONE whenever
 * it is given a null drawable or an empty URL, so the row closes up the space.
 */
package com.prisario.photoeditor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import image.ImageLoader;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;

public class ResourceTitleView extends ConstraintLayout {
    private final TextView tvTitle;
    private final ImageView ivIcon;

    public ResourceTitleView(Context context) {
        this(context, null);
    }

    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            // The image is cleared as well as hidden, so a reused view never shows an old icon.
            ivIcon.setVisibility(View.GONE);
            ivIcon.setImageDrawable(null);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageDrawable(drawable);
        }
    }

    public ResourceTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            ivIcon.setVisibility(View.GONE);
            ivIcon.setImageDrawable(null);
        } else {
            ivIcon.setVisibility(View.VISIBLE);
            // The cast needs the view's context to be an Activity; any other context throws
            // ClassCastException here.
            ImageLoader.loadImage((Activity) getContext(), url, ivIcon);
        }
    }

    public ResourceTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this view, so the findViewById lookups that follow find its
        // children.
        inflate(context, IdTableFirst.resourceTitleView, this);
        tvTitle = findViewById(ResourceIds.resourceTitle);
        ivIcon = findViewById(ResourceIds.resourceIcon);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }
}
