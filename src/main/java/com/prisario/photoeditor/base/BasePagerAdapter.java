package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * ViewPager adapter over {@link BasePagerItem} pages: a page is attached to the pager when it is
 * created and detached when it is destroyed.
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public abstract BasePagerItem getItem(int position);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BasePagerItem item = getItem(position);
        item.attachToParent(container);
        return item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((BasePagerItem) object).detachFromParent();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((BasePagerItem) object).mContentView == view;
    }
}
