/*
 * Builds a code-only screen for changing the user's nickname and submits the change to the server.
 * The constructor asks the base class for a title bar; findViewById fills it with a centre title,
 * a cancel action that closes the screen and a confirm action. initView reads the current nickname
 * from the "nickname" intent extra and builds a prefilled input row inside a ReboundScrollView. On
 * confirm, the trimmed text is checked in turn for being empty, containing a listed punctuation
 * character, or matching the old nickname. Only text that passes all three is sent with the stored
 * user id to UserManager.updateNickName.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 *
 */
public class UpdateNickNameActivity extends BaseActivity
{

    /**
     * Set to this in initView; the toast and preference calls in the confirm handler use it.
     */
    private Context	mContext;

    private EditText et_nickName;

    private LinearLayout ll_clear_nickname;

    /**
     * Null when the intent has no "nickname" extra; nickname.equals(null) is false, so then any
     * non-empty, filter-passing name counts as changed.
     */
    private String oldNiackName;

    public UpdateNickNameActivity()
    {
        super();

        // Requests a title bar, whose centre, left and right areas findViewById below fills in.
        setHasTitle(true);
    }

    @Override
    protected void findViewById()
    {

        TextView tv_center_title = (TextView) getTitleView()
                .findViewById(R.id.tv_center_title);
        tv_center_title.setText("修改昵称");
        tv_center_title.setTextColor(Color.parseColor("#352E3A"));
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,19);
        // Left gets "Cancel", right gets "Confirm".
        addLeftReturn();
        addRightReturn();
    }


    private void addLeftReturn()
    {
        TextView arrow = new TextView(this);
        arrow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closes the screen without sending anything, so the typed text is discarded.
                finish();

            }
        });
        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        // The 12dp is converted to pixels for the current screen density.
        arrow_lp.leftMargin = DensityUtils.dp2px(this, 12f);

        arrow.setLayoutParams(arrow_lp);
        arrow.setText("取消");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        getLeftTitleLayout().addView(arrow);
    }

    /**
     * Returns true as soon as any single character of the list occurs anywhere in str; the list is
     * scanned one character at a time with contains and is never compiled as a pattern. For
     * example "a_b" gives true because of '_', and an empty string gives false.
     */
    public boolean StringFilter(String str)
    {
        String regEx = "@／℃：；？！。，…～—“”（）¥「」＂、[]{}#%-*+=_\\|~＜＞$€^•'`:;?!@#$%^&*()_+,./'\"";
        for (int i = 0; i < regEx.length() ; i++) {
            if(str.contains(regEx.charAt(i) + "")){
                return true;
            }
        }
        return false;
    }

    private void addRightReturn()
    {
        TextView arrow = new TextView(this);
        arrow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Trimming makes "  " empty, so it is stopped by the first check, and surrounding
                // spaces never reach the server.
                String nickname = et_nickName.getText().toString().trim();
                // The checks run in this order and each shows its own toast: empty, special
                // characters, unchanged. Only the final branch sends a request.
                if(TextUtils.isEmpty(nickname)){
                    ToastUtils.showShort(mContext,"不能为空");
                }else if(StringFilter(nickname)){
                    ToastUtils.showShort(mContext,"不能含有特殊字符");
                }else if(nickname.equals(oldNiackName)){
                    ToastUtils.showShort(mContext,"昵称没有修改");
                }else{
                    // The URL is built from the "User" controller and update action plus the
                    // current time in whole seconds and a random int from RequestUtils.
                    String url = RequestUtils.getRequestUrl("User", "update_user_nickname",System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                    Map<String, String> params = new HashMap<String, String>();
                    // The user id stored under "user_id" is read with -1 as the default, cast to
                    // int and sent as a decimal string.
                    params.put("uid", (int)SPUtils.get(mContext,"user_id",-1)+"");
                    params.put("nickname",nickname);
                    // Any result handling after the request happens inside UserManager, not in
                    // this activity.
                    UserManager.getInstance().updateNickName(mContext,url,params);
                }

            }
        });
        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.rightMargin = DensityUtils.dp2px(this, 10f);
        arrow.setLayoutParams(arrow_lp);
        arrow.setText("确定");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        getRightTitleLayout().addView(arrow);
    }

    @Override
    protected void fillData()
    {

    }

    @Override
    protected View initView(Bundle savedInstanceState)
    {
        // Assigned first because the layout helpers below build their views with mContext.
        mContext = this;

        // Read before genericInputNickNameLayout runs so the field can be prefilled with it.
        oldNiackName = getIntent().getStringExtra("nickname");

        StackUtils.getStackManager().pushActivity(this);
        LinearLayout ll_base = new LinearLayout(mContext);
        //设置边距
        ll_base.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        ll_base.setBackgroundColor(0xfff0f0f0);

        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);

        // Adds the divider, input row and divider to ll_base before it goes into the scroll view.
        genericInputNickNameLayout(ll_base);


        //指定ScrllView的layout
        LinearLayout.LayoutParams mScrollView_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        ReboundScrollView mScrollView = new ReboundScrollView(mContext);
        mScrollView.setLayoutParams(mScrollView_lp);
        mScrollView.setBackgroundColor(0xfff5f5f5);
        mScrollView.addView(ll_base);
        // The KeyBoardUtils helper is applied to the whole scroll view and this activity.
        KeyBoardUtils.giveViewSetTheInputMethodClose(mScrollView,this);
        return mScrollView;
    }

    @SuppressLint("NewApi")
    private void genericInputNickNameLayout(LinearLayout ll_base)
    {
        LinearLayout ll_input = new LinearLayout(mContext);
        // A width of 0 with weight 3 lets the field take the space left beside the fixed 30dp
        // clear button.
        LinearLayout.LayoutParams ll_input_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_input_lp.weight = 3f;
        ll_input.setLayoutParams(ll_input_lp);

        et_nickName = new EditText(mContext);
        et_nickName.setInputType(InputType.TYPE_CLASS_TEXT);
        et_nickName.setPadding(DensityUtils.dp2px(mContext,15),0,0,0);
        et_nickName.setBackgroundResource(R.drawable.et_bg);
        et_nickName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        et_nickName.setHint("请输入新的昵称");
        // Without an extra, the field stays empty and shows the hint.
        if(oldNiackName != null){
            et_nickName.setText(oldNiackName);
        }
        // Puts the cursor after the prefilled text; with no text the position is 0.
        et_nickName.setSelection(et_nickName.getText().toString().length());
        et_nickName.setHighlightColor(0xffdedee2);
        ll_input.addView(et_nickName);


        ll_clear_nickname = new LinearLayout(mContext);
        ll_clear_nickname.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing also fires afterTextChanged, which hides the button as well; the
                // explicit hide keeps both paths consistent.
                et_nickName.setText("");
                ll_clear_nickname.setVisibility(View.INVISIBLE);
            }
        });
        // Starts hidden; the watcher is attached after the prefill, so the button appears only
        // once the text is edited.
        ll_clear_nickname.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams ll_arraw_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 30), LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_clear_nickname.setLayoutParams(ll_arraw_lp);
        // The 7dp right margin is set on the params object after it is attached to
        // ll_clear_nickname.
        ll_arraw_lp.rightMargin = DensityUtils.dp2px(mContext, 7);

        ImageView iv_clear = new ImageView(mContext);
        iv_clear.setImageResource(R.drawable.clear_but);
        ll_clear_nickname.addView( iv_clear);


        LinearLayout ll_inputPhone = new LinearLayout(mContext);
        ll_inputPhone.setGravity(Gravity.CENTER_VERTICAL);
        ll_inputPhone.setBackgroundColor(Color.parseColor("#FFFFFF"));
        ll_inputPhone.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_inputPhone_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_inputPhone.setLayoutParams(ll_inputPhone_lp);
        // Stacks a divider, the white 50dp row and a second divider.
        ll_base.addView(genericHorizontalLine());
        ll_inputPhone.addView(ll_input);
        ll_inputPhone.addView(ll_clear_nickname);
        ll_base.addView(ll_inputPhone);
        ll_base.addView(genericHorizontalLine());

        et_nickName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String str = s.toString();
                // Shows the clear button whenever the field holds any text, spaces included, and
                // hides it when the field is empty.
                if(!TextUtils.isEmpty(str)){
                    ll_clear_nickname.setVisibility(View.VISIBLE);
                }else{
                    ll_clear_nickname.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    //水平线View
    private View genericHorizontalLine()
    {
        // A 1.3dp grey divider; dp2px converts the fractional dp to pixels.
        View view = new View(mContext);
        view.setBackgroundColor(0xffdcdcdc);

        LinearLayout.LayoutParams view_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f));
        view.setLayoutParams(view_lp);
        return view;
    }

    @Override
    protected void implementsListener()
    {

    }

}
