/*
 * Hosts a banner ad area. It inflates a layout that holds a placeholder space and an ad container,
 * then picks the container's ad label either from the type of the hosting activity or from XML
 * attributes, and sets a minimum height. The container reports its size back through
 * onViewSizeChanged, which shows or hides the placeholder. This view's own size changes go to an
 * optional external listener. Every visibility request passes through a filter that keeps the
 * group GONE whenever the container says banners are not allowed.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.MosaicActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.manager.AccountManager;
import com.lb.library.DensityUtils;

import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import ids.StyleableIds;

import callback.ViewSizeChangeListener;

public class BannerAdsViewGroup extends FrameLayout implements ViewSizeChangeListener {
    private final ViewGroup bannerAdsSpace;
    private final BannerAdsContainer bannerAdsContainer;
    /**
     * Optional receiver of this group's own size changes; while it is null, onSizeChanged forwards
     * nothing.
     */
    private ViewSizeChangeListener mOnViewSizeChangeListener;

    public BannerAdsViewGroup(Context context) {
        this(context, null);
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        mOnViewSizeChangeListener = listener;
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdsViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(IdTableFirst.bannerLayout, this);
        bannerAdsSpace = findViewById(ResourceIds.bannerAdsSpace);
        bannerAdsContainer = findViewById(ResourceIds.bannerAdsContainer);
        // Registering here sends the container's later size reports to onViewSizeChanged below.
        bannerAdsContainer.setOnViewSizeChangeListener(this);
        String adLabel = null;
        // For the listed editor activities the minimum height is 24dp when reserveBannerHeight is
        // set, otherwise 0; the attribute branch below replaces this value.
        int minimumHeight = DensityUtils.dp2px(context, AccountManager.reserveBannerHeight ? 24 : 0);
        boolean placeHolderAllowed = false;
        if (context instanceof PhotoEditorActivity) {
            adLabel = "banner_photo_edit";
        } else if (context instanceof CollageActivity) {
            adLabel = "banner_collage";
        } else if (context instanceof FreestyleActivity) {
            adLabel = "banner_freestyle";
        } else if (context instanceof StitchActivity) {
            adLabel = "banner_stitch";
        } else if (context instanceof MultiFitActivity) {
            adLabel = "banner_multi_fit";
        } else if (context instanceof TemplateActivity) {
            adLabel = "banner_template";
        } else if (context instanceof MosaicActivity) {
            adLabel = "banner_mosaic";
        } else {
            // Any other host supplies the label and the placeholder flag through the view's
            // attributes; the flag defaults to false, and the typed array is recycled once both
            // are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.bannerAdsAttrs);
            adLabel = typedArray.getString(StyleableIds.bannerAdsLabelIndex);
            placeHolderAllowed = typedArray.getBoolean(StyleableIds.bannerAdsAllowedIndex, false);
            typedArray.recycle();
            // Keeps the minimum height the view already has instead of the reserved dp value.
            minimumHeight = getMinimumHeight();
        }
        if (adLabel != null) {
            bannerAdsContainer.setAdLabel(adLabel);
        }
        // Activity hosts never set the flag, so for them the placeholder space is always emptied.
        if (!placeHolderAllowed) {
            bannerAdsSpace.removeAllViews();
        }
        setMinimumHeight(minimumHeight);
        // Goes through the override below, so the group only becomes visible if the container
        // allows banners.
        setVisibility(VISIBLE);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnViewSizeChangeListener != null) {
            mOnViewSizeChangeListener.onViewSizeChanged(w,h);
        }
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        // Applies only with a positive minimum height: the placeholder shows while the container's
        // height is 0 and hides as soon as it has any height.
        if (getMinimumHeight() > 0) bannerAdsSpace.setVisibility(height == 0 ? VISIBLE : GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(bannerAdsContainer.isBannerAdAllowed() ? visibility : GONE);
    }
}
