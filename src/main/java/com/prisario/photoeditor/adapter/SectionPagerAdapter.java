/*
 * Pager adapter serving a fixed list of page items, with optional titles looked up at the same
 * position.
 */
package com.prisario.photoeditor.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.photoeditor.base.BasePagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;

import java.util.List;

public class SectionPagerAdapter extends BasePagerAdapter {
	private List<BasePagerItem> pages;
	private List<CharSequence> titles;
	private AppCompatActivity activity;

	public SectionPagerAdapter(AppCompatActivity activity, List<BasePagerItem> pages) {
		// With no titles, getPageTitle returns null for every page.
		this(activity, pages, null);
	}

	public SectionPagerAdapter(AppCompatActivity activity, List<BasePagerItem> pages, List<CharSequence> titles) {
		this.activity = activity;
		this.pages = pages;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		// A null page list counts as zero pages.
		return pages == null ? 0 : pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// When given, titles must be at least as long as pages, because both are indexed by the
		// same position.
		return titles == null ? null : titles.get(position);
	}

	@Override
	public BasePagerItem getItem(int position) {
		return pages.get(position);
	}
}
