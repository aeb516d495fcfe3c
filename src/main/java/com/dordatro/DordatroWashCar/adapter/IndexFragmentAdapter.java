/*
 * Pager adapter that gives one WelcomeIndexFragment per drawable in INDEXS. The page count follows
 * the array length, so adding a drawable adds a page.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.fragment.WelcomeIndexFragment;

public class IndexFragmentAdapter extends FragmentPagerAdapter {

	private static final int[] INDEXS = {
		R.drawable.flash1,
		R.drawable.flash2, 
		R.drawable.flash3 
	};

	public IndexFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Position runs from 0 to getCount()-1, which keeps the array index in range.
		return WelcomeIndexFragment.newInstance(INDEXS[position]);
	}

	@Override
	public int getCount() {
		return INDEXS.length;
	}

}
