/*
 * Wraps an AlertDialog that appears on construction with a caller-chosen layout as its body;
 * callers then bind click listeners to its views and dismiss it.
 */
package com.dordatro.DordatroWashCar.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class MoneyLackDialog  {
	
	private Context context;
	
	private AlertDialog  alertDialog;
	
	private LayoutInflater infla;

	public MoneyLackDialog(Context cont,int layoutId){
		
		context = cont;

 	 alertDialog = new AlertDialog.Builder(context).create();

 	 alertDialog.show();

 	  // The context must be an Activity, since its inflater is taken by cast.
 	  infla =((Activity)context).getLayoutInflater();

 	  this.setContentView(layoutId);

 	}
	
	/**
	 * 加载布局
	 */
	public void setContentView(int layoutId){
		// Inflated without a parent, so wrap-content params are supplied below.
		View v = infla.inflate(layoutId, null);
		    
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT);

		    alertDialog.addContentView(v,params);
		
	}
	
	/**
	 * 设置按钮实例，进行绑定点击事件
	 * @param widgetId
	 * @param callback
	 */
	public void setWidgetClick(int widgetId,View.OnClickListener callback){
		// The id must exist in the added layout, or the lookup yields null.
		alertDialog.findViewById(widgetId).setOnClickListener(callback);
	}
	
	/**
	 * 消失Dialog
	 */
	public void dismiss() {
		alertDialog.dismiss();
	}
	 
}
