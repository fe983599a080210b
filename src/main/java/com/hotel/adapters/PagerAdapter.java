/*
 * Supplies a fixed list of fragments to a view pager, along with the tab titles a
 * ViewPagerIndicator shows. The page count and the pages come straight from the list given to the
 * constructor, while the titles come from string resources chosen by position.
 */
package com.hotel.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.hotel.activity.R;
import com.hotel.widgets.ViewPagerIndicator;

import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter implements ViewPagerIndicator.PageInfoProvider {
	private final List<Fragment> fragments;

	private Context context;
	public PagerAdapter(FragmentManager fm,Context context ,List<Fragment> fragments) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}
	
	/**
	 * Left empty, so the superclass's detach never runs and a page stays in place after the user
	 * swipes away from it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	
	@Override
	public String getTitle(int pos) {
		// Any position outside 0 to 4 keeps this default, so position 5 gets the same title as
		// position 0.
		String title =  context.getString(R.string.recomandation);
		switch (pos) {
		case 0:
			title =  context.getString(R.string.recomandation);
			break;
		case 1:
			title =  context.getString(R.string.highest_rated);
			break;
		case 2:
			title =  context.getString(R.string.most_commented);
			break;
		case 3:
			title =  context.getString(R.string.nearest);
			break;
		case 4:
			title =  context.getString(R.string.favorite);
			break;
		default:
			break;
		}
		return title;
	}
	
	
}
