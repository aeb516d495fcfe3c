/*
 * Inflates the top_bar layout into itself and exposes setters for the title text, the left and
 * right icons and the click handlers of the left and right areas. At construction the left area is
 * wired to finish the activity given to attachActivity, so that call must come before any tap;
 * setLeftClickListener replaces that handler.
 */
package com.dordatro.DordatroWashCar.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;

public class TitleBar extends RelativeLayout {
	private Context context;
	private Activity activity;
	private RelativeLayout topBarLeft;
	private RelativeLayout topBarRight;
	private ImageView topBarLeftIV;
	private TextView title;
	/**
	 * Still true when initView runs, because field initializers execute before the constructor
	 * body, so the finish handler is always installed at construction.
	 */
	private boolean isReturn = true;


    public TitleBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    
    
    private void initView() {
    	// Attaching to this view lets findViewById on the bar reach the layout's children.
    	LayoutInflater.from(context).inflate(R.layout.top_bar, this, true);
    	topBarLeft=(RelativeLayout) findViewById(R.id.ll_top_left);
    	topBarRight=(RelativeLayout) findViewById(R.id.ll_top_right);
    	topBarLeftIV =(ImageView)findViewById(R.id.iv_top_left);
    	title =(TextView) findViewById(R.id.top_bar_title);
    	if(isReturn){
    		setReturn();
    	}
	}
	public void attachActivity(Activity activity){
		this.activity=activity;
	}
	
	public void setTitle(int resId){
		title.setText(resId);
	}
	
	public void setTitle(String mTitle){
		title.setText(mTitle);
	}
	
	public void setRightIcon(int resId){
		ImageView topBarRightIV=(ImageView)findViewById(R.id.iv_top_right);
		topBarRightIV.setImageResource(resId);
	}
	
	public void setLeftIcon(int resId){
		// Looks up the same view that getLeftImageView returns.
		ImageView topBarRightIV=(ImageView)findViewById(R.id.iv_top_left);
		topBarRightIV.setImageResource(resId);
	}
	
	public void setLeftClickListener(OnClickListener listener){
		topBarLeft.setOnClickListener(listener);
		isReturn=false;
	}
	
	public void setRightClickListener(OnClickListener listener){
		topBarRight.setOnClickListener(listener);
	}
	
	/**
	 * 设置返回操作
	 */
	public void setReturn(){
		topBarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	
	public ImageView getLeftImageView(){
		return topBarLeftIV;
	}
	
}
