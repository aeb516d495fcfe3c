/*
 * Builds each coupon row of a ListView in code, with no XML layout, and fills it from a list of
 * CouponData. On a row's first use, getView calls genericCouponItemLayout, which builds a 120dp
 * coupon card and hands its bottom text strip to genericCouponInfoLayout. Both builders give views
 * fixed integer ids, which getView resolves once through findViewById into a ViewHolder stored as
 * the row's tag. Recycled rows skip construction and only get new colours and texts for the
 * coupon's amount and expiry.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.CouponData;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;

import java.util.List;

public class MyCouponListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CouponData> datas;
    public MyCouponListViewAdapter(Context context,List<CouponData> datas){
        this.mContext=context;
        this.datas=datas;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public CouponData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is built and searched. The ViewHolder tag lets reused rows skip both
        // the tree construction and the six findViewById calls.
        if(convertView==null){
            ViewHolder holder=new ViewHolder();
            convertView=genericCouponItemLayout();
            holder.tv_money=(TextView) convertView.findViewById(TV_MONEY);
            holder.tv_time=(TextView) convertView.findViewById(TV_TIME);
            holder.tv_rmb=(TextView) convertView.findViewById(TV_RMB);
            holder.tv_label=(TextView) convertView.findViewById(TV_LABEL);
            holder.tv_status=(TextView) convertView.findViewById(TV_STATUS);
            holder.ll_broder=(LinearLayout) convertView.findViewById(LL_BG);
            convertView.setTag(holder);
        }
        ViewHolder holder=(ViewHolder) convertView.getTag();
        CouponData couponData=datas.get(position);
        // A null entry is not bound, so the row keeps the colours and texts it showed before, or
        // the builder's placeholders if it is new.
        if(couponData!=null){
            // An amount of exactly 5 gets five_coupon_bg with black text; any other amount, such
            // as 10, gets ten_coupon_bg with 0xfff39800 text. Both branches set all five colours
            // because a recycled row may still carry the other style.
            if(couponData.getMoney()==5){
                holder.ll_broder.setBackgroundResource(R.drawable.five_coupon_bg);
                holder.tv_money.setTextColor(Color.BLACK);
                holder.tv_time.setTextColor(Color.BLACK);
                holder.tv_rmb.setTextColor(Color.BLACK);
                holder.tv_label.setTextColor(Color.BLACK);
                holder.tv_status.setTextColor(Color.BLACK);
            }else{
                holder.ll_broder.setBackgroundResource(R.drawable.ten_coupon_bg);
                holder.tv_money.setTextColor(0xfff39800);
                holder.tv_time.setTextColor(0xfff39800);
                holder.tv_rmb.setTextColor(0xfff39800);
                holder.tv_label.setTextColor(0xfff39800);
                holder.tv_status.setTextColor(0xfff39800);
            }
            // Concatenating with "" passes a String, so setText shows the amount as text rather
            // than treating a number as a resource id.
            holder.tv_money.setText(couponData.getMoney() + "");
            // The 1000L factor makes the product long: an over_time of 1,500,000,000 gives
            // 1,500,000,000,000, which int arithmetic would overflow. Only the amount and date
            // change per row; the ¥, label and status texts stay as built.
            holder.tv_time.setText(FormatUtils.getFormatDate2Month(couponData.getOver_time() * 1000L));

        }
        return convertView;
    }
    private static class ViewHolder{
        public TextView tv_money;
        public TextView tv_time;
        public TextView tv_rmb;
        public TextView tv_label;
        public TextView tv_status;
        public LinearLayout ll_broder;
    }

    /**
     * These ids are assigned with setId to the code-built views and looked up again in getView, so
     * they must differ within one row. LL_COUPONINFO is assigned but never looked up.
     */
    private static final int TV_MONEY=2368592;
    private static final int TV_TIME=2368593;
    private static final int TV_RMB=37897616;
    private static final int TV_LABEL=37897617;
    private static final int TV_STATUS=37897618;
    private static final int LL_COUPONINFO=2368597;
    private static final int LL_BG=2368598;

    /**
     * The outer RelativeLayout has 10dp padding on the left, top and right and none below, so rows
     * are spaced only by their top padding. Inside the card, ll_bg carries the per-amount
     * background, inset by 10, 8, 10 and 5dp margins.
     */
    private View genericCouponItemLayout(){
        RelativeLayout rl_base=new RelativeLayout(mContext);
        rl_base.setBackgroundColor(0xfff5f5f5);
        rl_base.setPadding(DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,10),0);
        // The row root gets AbsListView.LayoutParams because the ListView takes it directly as a
        // child row.
        AbsListView.LayoutParams ll_base_lp=new AbsListView.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_base.setLayoutParams(ll_base_lp);
        RelativeLayout rl_coupon = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rl_coupon_lp =new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,120));
        rl_coupon.setLayoutParams(rl_coupon_lp);
        LinearLayout ll_couponInfo = new LinearLayout(mContext);
        ll_couponInfo.setBackgroundResource(R.drawable.coupon_bg_shape);
        ll_couponInfo.setId(LL_COUPONINFO);
        RelativeLayout.LayoutParams ll_couponInfo_lp=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_couponInfo_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll_couponInfo.setLayoutParams(ll_couponInfo_lp);
        genericCouponInfoLayout(ll_couponInfo);
        LinearLayout ll_bg = new LinearLayout(mContext);
        ll_bg.setId(LL_BG);
        RelativeLayout.LayoutParams ll_bg_lp=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll_bg_lp.setMargins(DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,8),DensityUtils.dp2px(mContext,10),DensityUtils.dp2px(mContext,5));
        ll_bg.setLayoutParams(ll_bg_lp);
        ll_bg.setBackgroundResource(R.drawable.ten_coupon_bg);
        // Order matters: RelativeLayout draws later children on top, so ll_couponInfo and its
        // texts lie over ll_bg.
        rl_coupon.addView(ll_bg);
        rl_coupon.addView(ll_couponInfo);
        rl_base.addView(rl_coupon);
        return rl_base;
    }

    /**
     * Lays out a bottom-aligned horizontal strip after 20dp of left padding. It has three
     * zero-width columns weighted 0.1, 0.5 and 1.2. Out of the 1.8 total, the ¥ sign gets about 6%
     * of the remaining width, the amount about 28% and the label and status column about 67%.
     */
    private void  genericCouponInfoLayout(LinearLayout ll_couponInfo){
        ll_couponInfo.setGravity(Gravity.BOTTOM);
        ll_couponInfo.setPadding(DensityUtils.dp2px(mContext,20),0,0,0);
        TextView tv_rmb =new TextView(mContext);
        tv_rmb.setId(TV_RMB);
        tv_rmb.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams tv_rmb_lp= new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_rmb_lp.bottomMargin=DensityUtils.dp2px(mContext,5);
        tv_rmb_lp.weight=0.1f;
        tv_rmb.setLayoutParams(tv_rmb_lp);
        tv_rmb.setTextColor(Color.BLACK);
        tv_rmb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        tv_rmb.setText("¥");
        ll_couponInfo.addView(tv_rmb);

        TextView tv_money = new TextView(mContext);
        LinearLayout.LayoutParams tv_money_lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_money.setLayoutParams(tv_money_lp);
        // Setting the weight after setLayoutParams still takes effect because the view holds this
        // same params object and layout has not run yet.
        tv_money_lp.weight=0.5f;
        tv_money.setId(TV_MONEY);
        tv_money.setTextColor(Color.BLACK);
        tv_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        tv_money.setText("5");
        ll_couponInfo.addView(tv_money);

        LinearLayout ll_status=  new LinearLayout(mContext);
        ll_status.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_status_lp =new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 15dp margin, and the 5dp margin under the ¥ sign, lift those columns above the
        // card's bottom edge, while the 60sp amount sits directly on it.
        ll_status_lp.bottomMargin=DensityUtils.dp2px(mContext,15);
        ll_status_lp.weight=1.2f;
        ll_status.setLayoutParams(ll_status_lp);

        TextView tv_label=new TextView(mContext);
        tv_label.setId(TV_LABEL);
        tv_label.setTextColor(Color.BLACK);
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_label.setText("优惠券");
        ll_status.addView(tv_label);

        LinearLayout  ll_status_=new LinearLayout(mContext);
        ll_status_.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_status__lp =new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ll_status_.setLayoutParams(ll_status__lp);
        TextView  tv_time= new TextView(mContext);
        tv_time.setId(TV_TIME);
        tv_time.setText("2015-02-02");
        tv_time.setTextColor(Color.BLACK);
        tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        ll_status_.addView(tv_time);
        TextView tv_status=new TextView(mContext);
        tv_status.setId(TV_STATUS);
        tv_status.setPadding(DensityUtils.dp2px(mContext,3),0,0,0);
        tv_status.setTextColor(Color.BLACK);
        tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_status.setText("过期");
        ll_status_.addView(tv_status);
        ll_status.addView(ll_status_);
        ll_couponInfo.addView(ll_status);
    }
}
