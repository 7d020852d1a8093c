/*
 * Shows a user guide overlay that is inflated from a ViewStub on the first show. It has four pages
 * of Lottie animations in a ViewPager2, a circle indicator, and a tip text that follows the page.
 * onInflate wires all of this once; later show calls just make the stub visible and rewind to page
 * 0. The overlay consumes every touch while visible, and its close button hides it.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import compat.ResourceCompat;
import app.ids.IdTableFirst;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.ids.StringRes;
import com.prisario.photoeditor.activity.CollageActivity;
import com.welmerix.common.view.viewpager.CircleIndicatorView;
import com.welmerix.common.view.viewpager.IndicatorBinder;

/**
 * 用户指引视图
 */
public class CollageGuideView implements ViewStub.OnInflateListener {
    private CollageActivity activity;
    private ViewPager2 viewPager;
    private CircleIndicatorView indicatorView;
    private TextView tvTips;

    private ViewStub guideViewStub;
    private View guideView;

    /**
     * Only the inflate listener is registered here; nothing is inflated until show.
     */
    public CollageGuideView(CollageActivity activity) {
        this.activity = activity;
        guideViewStub = activity.findViewById(ResourceIds.guide_view_stub);
        guideViewStub.setOnInflateListener(this);
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        guideView = inflated;
        // Returning true consumes all touches so they do not reach views beneath the guide.
        guideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        guideView.findViewById(ResourceIds.guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        tvTips = inflated.findViewById(ResourceIds.guide_tips);

        viewPager = inflated.findViewById(ResourceIds.guide_view_pager);
        GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guidePagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Maps pages 0 to 3 to their tips. Any other position leaves the text unchanged,
                // so the four pages here must match getItemCount and the indicator count.
                if (position == 0) {
                    tvTips.setText(StringRes.guideTip1);
                } else if (position == 1) {
                    tvTips.setText(StringRes.guideTip2);
                } else if (position == 2) {
                    tvTips.setText(StringRes.guideTip3);
                } else if (position == 3) {
                    tvTips.setText(StringRes.guideTip4);
                }
            }
        });

        indicatorView = inflated.findViewById(ResourceIds.guide_indicator);
        indicatorView.setDefaultColor(0xFFD4D4D4);
        indicatorView.setSelectColor(ResourceCompat.getColor(activity, StringIds.indicator_selected));
        // Must equal the adapter's getItemCount of 4 so dots and pages line up.
        indicatorView.setCount(4);
        IndicatorBinder.bind(viewPager, indicatorView);
    }

    public void show() {
        // The first call inflates the stub, which triggers onInflate. After that,
        // ViewStub.setVisibility forwards to the inflated view that hide set to GONE.
        if (guideView == null) {
            guideViewStub.inflate();
        } else {
            guideViewStub.setVisibility(View.VISIBLE);
            // Without smooth scroll, so a reopened guide jumps straight to page 0.
            viewPager.setCurrentItem(0, false);
        }
    }

    public void hide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        // isShown is false if the view or any ancestor is not visible, or if the guide was never
        // inflated.
        return guideView != null && guideView.isShown();
    }

    public class GuidePagerAdapter extends RecyclerView.Adapter<GuideViewHolder> {

        @NonNull
        @Override
        public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GuideViewHolder(LayoutInflater.from(activity).inflate(IdTableFirst.item_collage_guide, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return 4;
        }
    }

    public class GuideViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView animationView;

        public GuideViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root view must be a LottieAnimationView, or this cast fails.
            animationView = (LottieAnimationView) itemView;
        }

        public void bind(int position) {
            // Each page loads data.json and its images from the matching guide asset folder.
            // Positions outside 0 to 3 keep whatever animation the recycled view had.
            if (position == 0) {
                animationView.setAnimation("lottie/collage/guide1/data.json");
                animationView.setImageAssetsFolder("lottie/collage/guide1");
            } else if (position == 1) {
                animationView.setAnimation("lottie/collage/guide2/data.json");
                animationView.setImageAssetsFolder("lottie/collage/guide2");
            } else if (position == 2) {
                animationView.setAnimation("lottie/collage/guide3/data.json");
                animationView.setImageAssetsFolder("lottie/collage/guide3");
            } else if (position == 3) {
                animationView.setAnimation("lottie/collage/guide4/data.json");
                animationView.setImageAssetsFolder("lottie/collage/guide4");
            }
        }
    }
}
