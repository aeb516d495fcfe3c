/*
 * Builds and shows a dialog entirely within its constructor. The dialog's body is the
 * fragment_splash layout: a view pager filled by IndexFragmentAdapter and linked to a page
 * indicator. The context passed in must be a FragmentActivity, because its support fragment
 * manager feeds the adapter.
 */
package com.dordatro.DordatroWashCar.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.adapter.IndexFragmentAdapter;
import com.viewpagerindicator.PageIndicator;

public class ActivitesDisplay {
	
	
	 Context cont; 
	 
	 AlertDialog alertDialog ;
	 
	private IndexFragmentAdapter mAdapter ;
	private ViewPager mPager ;
	/**
	 * Static, so each new instance overwrites the manager shared with earlier ones.
	 */
	private static FragmentManager fragmentManager ;
	  //显示Viewpager
	private PageIndicator mIndicator ;
	
	ActivitesDisplay(Context context){
		
		 this.cont = context; 
		 alertDialog = new AlertDialog.Builder(context).create();
		 // Shown before setContentView so the layout replaces the alert's built-in body; the pager
		 // and indicator are then looked up inside it.
		 alertDialog.show();
		 alertDialog.setContentView(R.layout.fragment_splash);
		 fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
		 mAdapter = new IndexFragmentAdapter(fragmentManager);
	  	 mPager = (ViewPager)alertDialog.findViewById(R.id.pager);
	  	 mPager.setAdapter(mAdapter);
	  	 mIndicator = (PageIndicator) alertDialog.findViewById(R.id.indicator);
	  	 mIndicator.setViewPager(mPager);
	  	
	 	  mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	             @Override
	             public void onPageSelected(int position) {
	                 if (position==mAdapter.getCount()-1) {
		 			}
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
