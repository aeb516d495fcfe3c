package com.dordatro.DordatroWashCar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.adapter.IndexFragmentAdapter;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.viewpagerindicator.PageIndicator;

/**
 * 首次启动的欢迎页，最后一页点击进入首页
 */
public class SplashFragment extends Fragment {

	private IndexFragmentAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	private View enterHome;

	/** The pages live in this fragment's own child fragment manager; the caller's is not needed. */
	public static SplashFragment newInstance(FragmentManager fragmentManager) {
		return new SplashFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_splash, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mAdapter = new IndexFragmentAdapter(getChildFragmentManager());
		mPager = (ViewPager) view.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (PageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		enterHome = view.findViewById(R.id.enter_home);
		enterHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
			}
		});
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				enterHome.setVisibility(position == mAdapter.getCount() - 1 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
}
