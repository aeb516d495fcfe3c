package com.dordatro.DordatroWashCar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.StackUtils;

/**
 * Top bar with left and right icons and a centered title. By default the left icon closes the
 * attached Activity through StackUtils.
 */
public class TitleBar extends RelativeLayout {
    private ImageView topBarLeftIV, topBarRightIV;
    private TextView title;
    private Activity activity;
    /**
     * Field initializers run before the constructor body, so this is always true when initView
     * checks it.
     */
    private boolean isReturn = true;
    private Context context;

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
        // Inflated with attachToRoot true, so the ids below resolve inside this bar.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
        topBarLeftIV = (ImageView) findViewById(R.id.iv_top_left);
        topBarRightIV = (ImageView) findViewById(R.id.iv_top_right);
        title = (TextView) findViewById(R.id.top_bar_title);
        // Always taken during construction, so the default back handler is set before any caller
        // can change it.
        if (isReturn) {
            setReturn();
        }
    }

    /**
     * Activity：非必须：如果调用setReturn()，那么必须调用此方法<br>
     * attachActivity(this)
     *
     * @param mActivity
     */
    public void attachActivity(Activity mActivity) {
        // Without this call the default back click passes null to popActivity, which then does
        // nothing.
        this.activity = mActivity;
    }

    /**
     * 设置title名字<br>
     * Example: setTitle(R.string.checkCode);
     *
     * @param res
     */
    public void setTitle(int res) {
        title.setText(res);
    }

    /**
     * 设置title名字<br>
     * Example: setTitle(mTvName.getText().toString());
     *
     * @param titleName
     */
    public void setTitle(String titleName) {
        title.setText(titleName);
    }

    /**
     * 设置右图标 <br>
     * Example setRightIcon(R.drawable.back);
     *
     * @param res
     */
    public void setRightIcon(int res) {
        ((ImageView) this.findViewById(R.id.iv_top_right))
                .setImageResource(res);
    }

    /**
     * 设置左图标 <br>
     * Example setLeftIcon(R.drawable.back);
     *
     * @param res
     */
    public void setLeftIcon(int res) {
        ((ImageView) this.findViewById(R.id.iv_top_left)).setImageResource(res);
    }

    /**
     * 设置左图标点击监听器（作用：覆盖返回效果）<br>
     * Example setLeftClickListener(new OnClickListener() {
     * <p/>
     * @Override public void onClick(View v) {
     * <p/>
     * }
     * });
     *
     * @param l
     */
    public void setLeftClickListener(OnClickListener l) {
        // Replaces the default back handler on the left icon.
        topBarLeftIV.setOnClickListener(l);
        // The flag is only read in initView, which has already run by the time this is called.
        isReturn = false;
    }

    /**
     * 设置右图标点击监听器<br>
     * Example setRightClickListener(new OnClickListener() {
     * <p/>
     * @Override public void onClick(View v) {
     * <p/>
     * }
     * });
     *
     * @param l
     */
    public void setRightClickListener(OnClickListener l) {
        topBarRightIV.setOnClickListener(l);
    }

    /**
     * 左图标：设置点击返回效果(此方法可无限调用)<br>
     * Example setReturn(new OnClickListener() {
     * <p/>
     * @Override public void onClick(View v) {
     * <p/>
     * }
     * });<br>
     * attachActivity(this)
     *
     * @param l
     */
    public void setReturn(OnClickListener l) {
        topBarLeftIV.setOnClickListener(l);
    }

    /**
     * Calls the listener overload, so it replaces whatever left-icon listener is currently set.
     */
    public void setReturn() {
        setReturn(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the activity field when clicked, not when the listener is created, so
                // attachActivity may be called after setReturn.
                StackUtils.getStackManager().popActivity(activity);
            }
        });
    }

    /**
     * 获取左图标(返回效果)
     *
     * @return ImageView
     */
    public ImageView getLeftImageView() {
        return topBarLeftIV;
    }
}
