package com.prisario.photoeditor.ui.collage;

import android.view.View;

import com.lb.library.DensityUtils;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import com.prisario.photoeditor.view.collage.CollageView;

/**
 * Bottom menu of the collage's filters ({@link CollageFilterPager}): for the selected photo, or
 * for the whole collage when none is selected. Its strength bar lies above it on the screen.
 */
public class CollageFilterMenu extends BaseMenu {
    private final CollageFilterPager filterPager;

    public CollageFilterMenu(final CollageActivity activity, CollageView collageView) {
        super(activity);
        filterPager = new CollageFilterPager(activity, collageView);
        filterPager.attachToParent(view.findViewById(R.id.filterMenuPage));
        view.findViewById(R.id.filterMenuHide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideMenu();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.collage_filter_menu;
    }

    @Override
    public int getHeight() {
        return DensityUtils.dp2px(mActivity, 160f);
    }

    /** Shown again when the selection changed: the page shows the filter of what is selected now. */
    @Override
    public void show() {
        filterPager.refreshData();
    }

    @Override
    public void hide() {
        filterPager.showSeekBarLayout(false);
    }

    @Override
    public boolean onBackPressed() {
        return filterPager.onBackPressed();
    }
}
