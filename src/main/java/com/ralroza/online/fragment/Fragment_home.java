/*
 * Builds the home screen as three swipeable tabs: a pager whose adapter makes one child fragment
 * per position, and a tab strip bound to that pager to draw the titles. The titles sit in a static
 * array and the strip in a static field so that another fragment (Fragment_more) can rewrite a
 * title and ask the strip to redraw it.
 */
package com.ralroza.online.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralroza.online.R;
import com.ralroza.online.lib.PagerSlidingTabStrip;

public class Fragment_home extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.item_tab, container, false);

		ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		TabAdapter mTabsAdapter = new TabAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mTabsAdapter);

		// Kept static so Fragment_more can call notifyDataSetChanged after it changes tabTitle[1].
		tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(mViewPager);
		return rootView;
	}

	public class TabAdapter extends FragmentPagerAdapter {
		public TabAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Position 0 and any other index not listed get the app list.
		 */
		public Fragment getItem(int i) {
			Fragment f;
			switch (i) {
			case 1:
				f = new Fragment_more();
				break;
			case 2:
				f = new Fragment_change();
				break;
			default:
				f = new Fragment_applist();
				break;
			}
			return f;
		}

		public int getCount() {
			// The tab count follows the title array, so three titles give three pages.
			return tabTitle.length;
		}

		public CharSequence getPageTitle(int position) {
			return tabTitle[position];
		}
	}

	public static String[] tabTitle = { "Install", "Earn More", "Exchange" };
	public static PagerSlidingTabStrip tabs;
}
