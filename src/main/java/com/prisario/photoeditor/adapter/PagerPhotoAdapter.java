/*
 * Pages through a fixed list of ready-made views, each paired by index with an optional title.
 * instantiateItem adds the view for a position to the pager and returns that same view as the page
 * key. isViewFromObject matches that key by identity, and destroyItem removes the view again.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerPhotoAdapter extends PagerAdapter {
    private List<View> views;
    private List<CharSequence> titles;

    public PagerPhotoAdapter(List<View> views, List<CharSequence> titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is given, it must be at least as long as views, or a title lookup throws.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
