/*
 * Shows the signed-in user's saved addresses in a pull-to-refresh list and lets the user add,
 * edit, delete or pick one. Pulling down requests the address list for the user id stored in
 * SPUtils and passes the list view along to UserManager. Tapping a row puts its data in
 * UserManager memory and then either opens EditAddAddressActivity or, when launched with isBuy,
 * copies the contact fields into three SPUtils keys and closes. The inner adapter draws each row
 * in code, marks rows whose state is not 1 as the default address and writes the same three keys,
 * while an empty list clears them. The activity is pushed onto the StackUtils stack in initView,
 * and each exit path shown here pops it from there.
 */
package com.dordatro.DordatroWashCar.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.UserAddressData;
import com.dordatro.DordatroWashCar.ui.widget.SlideDeletePullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.LayoutUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsuallyAddressActivity extends BaseActivity {
    private Context mContext;
    private SlideDeletePullToFershAndLoadMoreListView mListView;
    private Button but_commit;
    /**
     * When true, a row tap picks that address and returns instead of opening the edit screen; it
     * is also forwarded to NewAddAddressActivity.
     */
    private boolean isBuy;
    /**
     * Only read from the intent and forwarded to NewAddAddressActivity; nothing else in this class
     * reads it.
     */
    private boolean isActivity;

    /**
     * Asks the base class for a title bar before any lifecycle callback runs, since findViewById
     * uses getTitleView and the left and right title layouts.
     */
    public UsuallyAddressActivity() {
        super.setHasTitle(true);
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    @Override
    protected void fillData() {
        // Both extras default to false, so a plain launch makes a row tap open the edit screen.
        isBuy = getIntent().getBooleanExtra("isBuy", false);
        isActivity = getIntent().getBooleanExtra("isActivity", false);

    }

    @Override
    protected void implementsListener() {
        mListView.setOnRefershListener(new SlideDeletePullToFershAndLoadMoreListView.onRefershListener() {

            @Override
            public void onRefersh() {
                // Builds the request URL for the "User" controller's "address_list" action from
                // the current Unix time in seconds and a random int, e.g. 1700000000123 ms becomes
                // 1700000000.
                String url = RequestUtils.getRequestUrl("User", "address_list", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                Map<String, String> params = new HashMap<>();
                // The stored user id is turned into a string by appending it to ""; with no saved
                // id the request sends "-1".
                params.put("uid", SPUtils.get(mContext, "user_id", -1) + "");
                // The list view itself is handed to the manager together with the request.
                UserManager.getInstance().getUserAddressList(mContext, url, params, mListView);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps at position 0 are ignored; other positions are looked up through
                // parent.getItemAtPosition, and a null result does nothing.
                if (position != 0) {
                    Intent intent = new Intent(mContext, EditAddAddressActivity.class);
                    UserAddressData mUserAddressData = (UserAddressData) parent.getItemAtPosition(position);
                    if (mUserAddressData != null) {
                        // Stored in UserManager memory in both branches, before the edit screen is
                        // started or the selection is saved.
                        UserManager.getInstance().setUserAddressDataInMemory(mUserAddressData);
                        if (!isBuy) {
                            startActivity(intent);
                        } else {
                            // These are the same three keys the adapter writes for the default
                            // row, so a picked address stays there only until the adapter binds
                            // another default row or gets an empty list.
                            SPUtils.put(DordatroApplication.getContext(), "address_mobile", mUserAddressData.getMobile());
                            SPUtils.put(DordatroApplication.getContext(), "address_address", mUserAddressData.getAddress());
                            SPUtils.put(DordatroApplication.getContext(), "address_uname", mUserAddressData.getUname());
                            // Closes through the same StackUtils stack the activity was pushed on
                            // in initView.
                            StackUtils.getStackManager().popActivity(UsuallyAddressActivity.this);
                        }
                    }
                }
            }

        });
        but_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both launch flags are passed on, so the add screen runs in the same buy or
                // non-buy mode as this one.
                Intent intent = new Intent(mContext, NewAddAddressActivity.class);
                intent.putExtra("isBuy", isBuy);
                intent.putExtra("isActivity", isActivity);
                startActivity(intent);

            }
        });


    }

    @Override
    protected void findViewById() {
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("常用地址");
        tv_center_title.setTextColor(0xFF352E3A);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();
        // INVISIBLE keeps the left layout's space but hides it, leaving the close image added on
        // the right as the only exit in the title bar.
        getLeftTitleLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a 20dp square close image, vertically centred with a 15dp right margin, to the right
     * title layout; tapping it pops this activity off the StackUtils stack.
     */
    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StackUtils.getStackManager().popActivity(UsuallyAddressActivity.this);

            }
        });
        LayoutParams arrow_lp = new LayoutParams(DensityUtils.dp2px(this, 20), DensityUtils.dp2px(this, 20));
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.rightMargin = DensityUtils.dp2px(this, 15);
        arrow.setLayoutParams(arrow_lp);
        arrow.setImageResource(R.drawable.close_image);
        getRightTitleLayout().addView(arrow);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(9)
    @Override
    protected View initView(Bundle savedInstanceState) {
        // mContext is set first because the listeners and the views built below use it.
        // implementsListener needs this method to have run, since mListView and but_commit are
        // only created here.
        mContext = this;
        StackUtils.getStackManager().pushActivity(this);
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setPadding(0, 0, 0, 0);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        ll_base.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_base.setLayoutParams(ll_base_lp);

        LinearLayout ll_button = new LinearLayout(mContext);//底部放按钮的容器
        ll_button.setGravity(Gravity.CENTER_VERTICAL);
        ll_button.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom bar is 50dp tall with 10dp above and 7dp below it; the 45dp button from
        // genericButton is centred vertically in it.
        LayoutParams ll_button_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_button_lp.bottomMargin = DensityUtils.dp2px(mContext, 7);
        ll_button_lp.topMargin = DensityUtils.dp2px(mContext, 10);
        ll_button.setLayoutParams(ll_button_lp);


        mListView = new SlideDeletePullToFershAndLoadMoreListView(mContext);
        mListView.setmCanRefresh(true);//添加下拉刷新
        mListView.setmIsDoRefreshOnUIChanged(true);
        mListView.setmIsMoveToFirstItemAfterRefresh(true);
        mListView.setBackgroundColor(Color.WHITE);
        //取消顶部和底部有色效果fall down
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // An empty ColorDrawable as the selector means pressed rows show no highlight.
        mListView.setSelector(new ColorDrawable());
        // Height 0 with weight 1 gives the list all vertical space left after the divider line and
        // the button bar.
        LayoutParams lv_lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lv_lp.weight = 1;
        mListView.setLayoutParams(lv_lp);
        ll_base.addView(mListView);
        ll_base.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));
        ll_base.addView(ll_button);
        genericButton(ll_button);//载入按钮
        return ll_base;
    }

    /**
     * 载入提交的按钮
     */
    private void genericButton(LinearLayout ll_button) {
        but_commit = new Button(this);
        but_commit.setText("添加地址");
        but_commit.setBackgroundColor(0xFFFFB100);
        but_commit.setTextColor(Color.WHITE);
        but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        LayoutParams but_lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
        but_lp.leftMargin = DensityUtils.dp2px(this, 10);
        but_lp.rightMargin = DensityUtils.dp2px(this, 10);
        but_commit.setLayoutParams(but_lp);
        ll_button.addView(but_commit);
    }

    /**
     * Binds a list of UserAddressData to rows built in code. Each row is 100dp wider than the
     * screen, so its delete button lies past the right edge until the row is slid left.
     */
    public class AddressListViewAdapter extends BaseAdapter {
        private List<UserAddressData> datas;
        private Context context;
        private SlideDeletePullToFershAndLoadMoreListView mListView;

        public List<UserAddressData> getDatas() {
            return datas;
        }

        /**
         * An empty list, but not a null one, clears the three stored address keys so no stale
         * default address remains.
         */
        public AddressListViewAdapter(List<UserAddressData> datas, Context context, SlideDeletePullToFershAndLoadMoreListView mListView) {
            this.context = context;
            this.mListView = mListView;
            this.datas = datas;
            //更新address为空的现象
            if (datas != null && datas.size() == 0) {
                SPUtils.put(DordatroApplication.getContext(), "address_mobile", "");
                SPUtils.put(DordatroApplication.getContext(), "address_address", "");
                SPUtils.put(DordatroApplication.getContext(), "address_uname", "");
            }

        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public UserAddressData getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Layout and holder are built only for a fresh view; a recycled view keeps its holder
            // in its tag.
            if (convertView == null) {
                UsuallyListViewViewHolder holder = new UsuallyListViewViewHolder();
                convertView = genericAddressItemLayout();
                // These ids must match the ones set on the views in genericAddressItemLayout, or
                // findViewById returns null.
                holder.setTv_name((TextView) convertView.findViewById(37897600));
                holder.setTv_phone((TextView) convertView.findViewById(37897601));
                holder.setTv_content((TextView) convertView.findViewById(37897602));
                holder.setCb_default((CheckBox) convertView.findViewById(37897603));
                holder.setBut((Button) convertView.findViewById(37897608));
                convertView.setTag(holder);
            }
            UsuallyListViewViewHolder holder = (UsuallyListViewViewHolder) convertView.getTag();
            UserAddressData muser = datas.get(position);
            holder.getTv_name().setText(muser.getUname());
            holder.getTv_phone().setText(muser.getMobile());
            holder.getTv_content().setText(muser.getAddress());
            // The position is stored in the button's tag and a new listener replaces the old one
            // on every bind, so a recycled button always refers to its current row.
            holder.getBut().setTag(position);
            holder.getBut().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm dialog captures the tag index and the row's data; nothing is
                    // sent until the user confirms.
                    final int index = (Integer) v.getTag();
                    if (index != -1) {
                        final UserAddressData data = datas.get(position);
                        if (data != null) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                            dialog.setTitle("温馨提示:");
                            dialog.setMessage("确定要删除该地址吗?");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    toDelete(index, data);
                                    dialog.dismiss();
                                }

                                private void toDelete(int index, UserAddressData data) {
                                    // Same URL scheme as the list request, with the "address_del"
                                    // action.
                                    String url = RequestUtils.getRequestUrl("User", "address_del", System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
                                    Map<String, String> params = new HashMap<>();
                                    // The delete request carries the address's own uid and its id
                                    // as aid, and the row index is passed on with the list view.
                                    params.put("uid", data.getUid() + "");
                                    params.put("aid", data.getId() + "");
                                    UserManager.getInstance().deleteUserAddress(context, url, params, mListView, index);

                                }
                            });
                            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                            dialog.show();
                        }
                    }

                }
            });
            // Every bind sets all text colours and the background in both branches, so a recycled
            // view never keeps the previous row's styling. For states [1, 0, 1] only the middle
            // row is dark, checked and saved; if several rows are not 1, the last one bound is
            // what stays in the keys.
            if (muser.getState() == 1) {//1表示不是我常用地址
                holder.getTv_name().setTextColor(0xFF322A37);
                holder.getTv_phone().setTextColor(0xFF322A37);
                holder.getTv_content().setTextColor(0xFF322A37);
                convertView.setBackgroundColor(Color.WHITE);
                holder.getCb_default().setVisibility(View.INVISIBLE);
            } else {//保存默认地址
                if (muser != null) {
                    SPUtils.put(DordatroApplication.getContext(), "address_mobile", muser.getMobile());
                    SPUtils.put(DordatroApplication.getContext(), "address_address", muser.getAddress());
                    SPUtils.put(DordatroApplication.getContext(), "address_uname", muser.getUname());
                }

                holder.getTv_name().setTextColor(Color.WHITE);
                holder.getTv_phone().setTextColor(Color.WHITE);
                holder.getTv_content().setTextColor(Color.WHITE);
                holder.getCb_default().setChecked(true);
                holder.getCb_default().setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(0xFF322A37);

            }
            return convertView;
        }

        /**
         * 载入地址显示布局
         */
        private LinearLayout genericAddressItemLayout() {
            LinearLayout ll = new LinearLayout(context);
            // Blocking descendant focus keeps the delete button from taking focus, so taps on the
            // row still reach the list's item click listener.
            ll.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
            ll.setId(148037);
            ll.setBackgroundColor(Color.WHITE);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // If dp2px(100) gives 300px on a 1080px-wide screen, the row is 1380px wide and 300px
            // tall: 1080px of content and 300px of delete column.
            AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context) + DensityUtils.dp2px(context, 100), DensityUtils.dp2px(context, 100));
            ll.setLayoutParams(ll_lp);
            //内容
            LinearLayout ll_base = new LinearLayout(context);
            ll_base.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), LinearLayout.LayoutParams.MATCH_PARENT);
            ll_base.setLayoutParams(ll_base_lp);


            LinearLayout ll_left = new LinearLayout(context);
            ll_left.setGravity(Gravity.CENTER);
            ll_left.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_left_lp.leftMargin = DensityUtils.dp2px(context, 15);
            // Weights 1 and 0.2 split the content width after the 15dp left margin: with 1080px
            // and a 45px margin, 1035px remain, giving about 862px to the text and 172px to the
            // check mark.
            ll_left_lp.weight = 1;
            ll_left.setLayoutParams(ll_left_lp);


            LinearLayout ll_contacts = new LinearLayout(context);//联系人的布局
            ll_contacts.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll_contacts_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_contacts.setLayoutParams(ll_contacts_lp);


            TextView tv_nickname = new TextView(context);
            tv_nickname.setId(37897600);//联系人
            LinearLayout.LayoutParams tv_nickname_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Name and phone share the contact line equally through weight 1 each.
            tv_nickname_lp.weight = 1;
            tv_nickname.setLayoutParams(tv_nickname_lp);
            tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            tv_nickname.setTextColor(0xFF404345);
            tv_nickname.setText("张三");
            ll_contacts.addView(tv_nickname);

            TextView tv_phone = new TextView(context);
            tv_phone.setId(37897601);//电话号码
            LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_phone_lp.weight = 1;
            tv_phone.setLayoutParams(tv_phone_lp);
            tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_phone.setTextColor(0xFF404345);

            tv_phone.setText("13800000000");
            ll_contacts.addView(tv_phone);
            ll_left.addView(ll_contacts);


            LinearLayout ll_content = new LinearLayout(context);
            ll_content.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_content_lp.topMargin = DensityUtils.dp2px(context, 5);
            ll_content.setLayoutParams(ll_content_lp);


            TextView tv_content = new TextView(context);
            tv_content.setId(37897602);//内容
            tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_content.setTextColor(0xFF404345);
            tv_content.setText("我tm还能说啥,某某省某某市某某镇");
            ll_content.addView(tv_content);
            ll_left.addView(ll_content);


            LinearLayout ll_right = new LinearLayout(context);//右面部分
            ll_right.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_right_lp.weight = (float) 0.2;
            ll_right.setLayoutParams(ll_right_lp);
            CheckBox cb = new CheckBox(context);
            cb.setId(37897603);//默认地址标记
            // Display only: the check mark cannot be clicked or focused, and getView sets its
            // state and visibility.
            cb.setClickable(false);
            cb.setFocusable(false);

            cb.setButtonDrawable(R.drawable.usuallyaddress);
            LinearLayout.LayoutParams cb_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cb.setLayoutParams(cb_lp);
            ll_right.addView(cb);


            ll_base.addView(ll_left);
            ll_base.addView(ll_right);

            LinearLayout ll_but = new LinearLayout(context);//右面部分
            ll_but.setGravity(Gravity.CENTER);
            ll_but.setOrientation(LinearLayout.VERTICAL);
            // Fixed 100dp width, matching the extra width the row gets in its layout params.
            LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 100), LinearLayout.LayoutParams.MATCH_PARENT);
            ll_but.setLayoutParams(ll_but_lp);
            Button but = new Button(context);
            but.setId(37897608);//删除按钮
            but.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            but.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10));
            but.setBackgroundResource(R.drawable.but_shape_red);
            but.setText("删除");
            but.setTextColor(Color.WHITE);
            but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ll_but.addView(but);


            ll.addView(ll_base);
            ll.addView(ll_but);
            return ll;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Pops through StackUtils instead of calling super, matching the push in initView.
        StackUtils.getStackManager().popActivity(this);
    }

    /**
     * Caches a row's five child views so rebinding a recycled row needs no id lookups.
     */
    public class UsuallyListViewViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_content;
        private Button but;
        private CheckBox cb_default;

        public Button getBut() {
            return but;
        }

        public void setBut(Button but) {
            this.but = but;
        }

        public TextView getTv_name() {
            return tv_name;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public TextView getTv_phone() {
            return tv_phone;
        }

        public void setTv_phone(TextView tv_phone) {
            this.tv_phone = tv_phone;
        }

        public TextView getTv_content() {
            return tv_content;
        }

        public void setTv_content(TextView tv_content) {
            this.tv_content = tv_content;
        }

        public CheckBox getCb_default() {
            return cb_default;
        }

        public void setCb_default(CheckBox cb_default) {
            this.cb_default = cb_default;
        }

    }

}
