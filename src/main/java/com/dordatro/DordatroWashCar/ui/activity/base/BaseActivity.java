package com.dordatro.DordatroWashCar.ui.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.widget.TitleBar;
import com.dordatro.DordatroWashCar.utils.StackUtils;

/**
 * 带标题栏的Fragment容器：子类提供Fragment与标题
 */
public abstract class BaseActivity extends FragmentActivity {

	private TitleBar mTitleBar;

	protected abstract Fragment createFragment();

	/**
	 * @return 标题的字符串资源id
	 */
	protected abstract int setTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		StackUtils.getStackManager().pushActivity(this);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.attachActivity(this);
		mTitleBar.setTitle(setTitle());
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.fragment_container) == null) {
			fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
		}
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	public void setTitleBar(String title) {
		mTitleBar.setTitle(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StackUtils.getmActivityStack().remove(this);
	}
}
