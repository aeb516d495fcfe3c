// Stand-in for the ViewPagerIndicator library's PageIndicator: a view that shows which page of
// a ViewPager is current. It is a stand-in, not the real library interface.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
	/** Follows this pager's pages from now on. */
	void setViewPager(ViewPager view);

	/** Gets the pager's page change events, forwarded by the indicator. */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
