/*
 * Adapts a list of wash-order records into list rows whose views are built entirely in code rather
 * than inflated from XML. getListViewItem and its helper methods build one row and give key views
 * fixed ids; getView finds those views once per row, caches them in a ViewHolder, and then binds a
 * record to them on every call. The order state (0 to 4) selects the status text, the button
 * labels, the visibility and colours. The two row buttons carry their record as a view tag, and
 * their click handlers open confirmation dialogs, send delete or pay requests, or start the
 * appraise screen.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkerAppraiseActivity;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils.WashRecordStatic;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WashListViewAdapter extends BaseAdapter{

	/**
	 * Used to build every row view and each dialog, and to start activities. Click handlers read
	 * this field at click time, so a later setmContext also affects rows that are already bound.
	 */
	private Context mContext;
	/**
	 * Read by index in getCount, getItem and getView with no null check, so it must be non-null.
	 * The same list reference is also handed to WashRecordStatic when a pay or appraise flow
	 * starts.
	 */
	private List<WashRecordData> datas;

	public List<WashRecordData> getDatas() {
		return datas;
	}
	
	public WashListViewAdapter(Context mContext,List<WashRecordData> datas) {
		this.mContext=mContext;
		this.datas=datas;
	}
	
	/**
	 * Swaps the context used for future row builds and clicks; views already built keep the
	 * context they were created with.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Replacing the list does not refresh the ListView; callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setDatas(List<WashRecordData> datas) {
		this.datas = datas;
	}

	@Override
	public WashRecordData getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable when the list changes.
		return position;
	}
	
	/**
	 * Caches the row's child views so that getView finds them only once per row, not on every
	 * bind.
	 */
	private static class ViewHolder{
		public TextView tv_name;//师傅姓名
		public TextView tv_time;//时间
		public TextView tv_status;//交易状态
		public ImageView iv_head;//图片
		public TextView tv_card;//车牌号
		public TextView tv_address;//地址
		public TextView tv_num;//数量
		public TextView tv_totalPrice;//总价
		public Button but_delete;//删除订单
		public Button but_opear;//操作按钮
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row needs building. The adapter has one row type, so any recycled convertView
		// was built by getListViewItem and already holds a tag.
		if(null==convertView){
			ViewHolder holder=new ViewHolder();
			convertView=getListViewItem();
			// These ids must match the ones set in genericStatusLayout, genericOrderInfoLayout,
			// genericInfoLayout, genericPriceLayout and genericTotalPriceAndButtonLayout, or
			// findViewById returns null.
			holder.tv_name=(TextView)convertView.findViewById(2368592);
			holder.tv_time=(TextView)convertView.findViewById(2368593);
			holder.tv_status=(TextView)convertView.findViewById(2368594);
			holder.iv_head=(ImageView)convertView.findViewById(2368595);
			holder.tv_card=(TextView)convertView.findViewById(2368597);
			holder.tv_address=(TextView)convertView.findViewById(2368598);
			holder.tv_num=(TextView)convertView.findViewById(2368600);
			holder.tv_totalPrice=(TextView)convertView.findViewById(2368601);
			holder.but_delete=(Button)convertView.findViewById(2368608);
			holder.but_opear=(Button)convertView.findViewById(2368609);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder)convertView.getTag();
		final WashRecordData data=datas.get(position);
		
		holder.tv_name.setText(data.getTruename());
		// create_time is in seconds, and multiplying by 1000L as a long gives milliseconds without
		// int overflow; for example 1000 becomes 1000000.
		holder.tv_time.setText(FormatUtils.getFormatDate2MinuteHasYear(data.getCreate_time()*1000L));
		// Only state 1 has visible text here. States 0, 2 and 3 show an empty label, and every
		// other value, including 4, falls through to "交易完成".
		holder.tv_status.setText(data.getState() == 0 ? "" :
			data.getState()==1?"已付款":data.getState()==2?"":data.getState()==3?"":"交易完成");
		// The record's head path is appended to a fixed upload base URL and loaded asynchronously
		// into the recycled ImageView.
		ImageLoader.getInstance().displayImage("http://images.carwash.example/Uploads/"+data.getHead(), 
				holder.iv_head,DordatroApplication.getDisPlayImageOptionsBigDefaultImage());
		
		holder.tv_card.setText(data.getCarinfo());
		holder.tv_address.setText(data.getAddress());
		// Quantity is always shown as 1 whatever the record holds.
		holder.tv_num.setText("1");
		holder.tv_totalPrice.setText("¥ "+data.getPaymoney());
		// The delete handler reads its record from this tag at click time instead of capturing it.
		holder.but_delete.setTag(data);//设置删除按钮数据
		// A new listener is set on each bind, so a recycled row opens the detail screen for the
		// order it currently shows.
		holder.tv_address.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderDetailActivity.start(mContext, data.getOrders_key());
			}
		});
		// State 0 shows a cancel label and states 3 and 4 show a delete label. All other states
		// hide the button with GONE, so it takes no space.
		if(data.getState() == 0){
			holder.but_delete.setVisibility(View.VISIBLE);
			holder.but_delete.setText("取消订单");
		}
		else if(data.getState() == 3||data.getState() == 4){
			holder.but_delete.setVisibility(View.VISIBLE);
			holder.but_delete.setText("删除订单");
		}
		else{
			holder.but_delete.setVisibility(View.GONE);
		}
		// Reading the record back from the tag means a recycled row acts on its current record; a
		// null tag does nothing.
		holder.but_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出对话框
				final WashRecordData data=(WashRecordData)v.getTag();
				if(null!=data){
					try{
						AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
						dialog.setTitle("温馨提示:");
						dialog.setMessage("确定要删除该订单吗?");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toDelete(data);
								dialog.dismiss();
							}

							// Builds the delete request parameters from the record's uid and id,
							// then passes the record and this adapter to UserManager along with
							// them.
							private void toDelete(final WashRecordData data) {
								// The request URL is built from the current time in seconds plus a
								// random int.
								final String url=RequestUtils.getRequestUrl("User", "washer_orders_delete", 
										System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
								final Map<String, String> params=new HashMap<String, String>();
								params.put("uid", data.getUid()+"");
								params.put("oid", data.getId()+"");
								UserManager.getInstance().deleteWashOrder(mContext,url, params, data,WashListViewAdapter.this);
							}
						});
						dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}catch(Exception e){
						
					}
				}
			}
		});
		// Label mapping for each state: 0 is pay, 1 is waiting for wash, 2 is washing, 3 is
		// waiting for review, and anything else is completed.
		holder.but_opear.setText(data.getState()==0?"付款":data.getState()==1?"待洗车":data.getState()==2?"正在洗车":data.getState()==3?"待评论":"交易完成");
		// For example, state 2 shows a visible button with the shared 1/2 background and red text.
		// State 4 or any higher value uses INVISIBLE rather than GONE, so the button keeps its
		// space and the delete button's position does not shift.
		if(data.getState()==0){
			holder.but_opear.setVisibility(View.VISIBLE);
			holder.but_opear.setBackgroundResource(R.drawable.but_shape_state_0);
			holder.but_opear.setTextColor(0xFF5687D6);
		}else if(data.getState()==1||data.getState()==2){
			holder.but_opear.setVisibility(View.VISIBLE);
			holder.but_opear.setBackgroundResource(R.drawable.but_shape_state_1_2);
			holder.but_opear.setTextColor(0xFFB41A3E);
		}else if(data.getState()==3){
			holder.but_opear.setVisibility(View.VISIBLE);
			holder.but_opear.setBackgroundResource(R.drawable.but_shape_state_3);
			holder.but_opear.setTextColor(0xFFF06295);
		}else{
			holder.but_opear.setVisibility(View.INVISIBLE);
		}
		// Like the delete button, the action handler reads the record from this tag when clicked.
		holder.but_opear.setTag(data);
		holder.but_opear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final WashRecordData data=(WashRecordData)v.getTag();
				if(null!=data){
					// Only states 0 and 3 react; states 1, 2 and 4 do nothing, and values with no
					// case are ignored.
					switch (data.getState()) {
					case 0://未付款
							try{
								AlertDialog.Builder dialog=new AlertDialog.Builder(mContext);
								dialog.setTitle("温馨提示:");
								dialog.setMessage("确定要支付吗?");
								dialog.setPositiveButton("确定", new DialogInterface.OnClickListener(){
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										topay(data);
										dialog.dismiss();
									}

									// Sends oid, uid and orders_key with the record's pay type to
									// OrdersManager once the user confirms.
									private void topay(final WashRecordData data) {
										final String url=RequestUtils.getRequestUrl("Orders", "washer_pay", 
												System.currentTimeMillis()/1000, RequestUtils.getRandomInt());
										final Map<String, String> params=new HashMap<String, String>();
										params.put("oid", data.getId()+"");
										params.put("uid", data.getUid()+"");
										params.put("orders_key", data.getOrders_key());
										// The list, this row's position and this adapter are
										// stored in a static field before the payment call starts.
										// position is the value captured when this row was last
										// bound.
										AdapterTransUtils.mWashRecordStatic=new WashRecordStatic(datas, position, WashListViewAdapter.this);
										OrdersManager.getInstance().washOrdertoPay(mContext, url, params, data.getPay_type());
									}
								});
								dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}catch(Exception e){
								
							}
						break;
					
					case 1://待清洗
					case 2://清洗中
					case 4:
							
						break;
					
					case 3://待评价
						// The static WashRecordStatic is set before startActivity, so it already
						// holds this row's list, position and adapter when the appraise screen
						// launches. The record itself travels as the "data" extra.
						Intent intent=new Intent(mContext,WorkerAppraiseActivity.class);
						AdapterTransUtils.mWashRecordStatic=new WashRecordStatic(datas, position, WashListViewAdapter.this);
						intent.putExtra("data", data);
						mContext.startActivity(intent);
						break;
					}
				}
			}
		});
		return convertView;
	}

	//获得ListViewItem Layout
	private LinearLayout getListViewItem() {
		// The root has a gray background with 10dp of top padding, which shows as a gap above each
		// white card.
		LinearLayout ll_base=new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xFFf0f0f0);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		// The root view of a list row takes AbsListView.LayoutParams; its children below use
		// LinearLayout.LayoutParams.
		AbsListView.LayoutParams ll_base_lp=new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_base.setLayoutParams(ll_base_lp);
		// Children are stacked in this order: divider, 45dp status row, divider, order-info row,
		// divider.
		ll_base.addView(genericHorizontalLine());
		//生成第一部分
		LinearLayout ll_status=new LinearLayout(mContext);
		ll_status.setBackgroundColor(0xFFFFFFFF);
		ll_status.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_status_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,DensityUtils.dp2px(mContext, 45));
		ll_status.setLayoutParams(ll_status_lp);
		ll_base.addView(ll_status);
		genericStatusLayout(ll_status);
		ll_base.addView(genericHorizontalLine());
		//生成第二部分
		LinearLayout ll_orderInfo=new LinearLayout(mContext);
		ll_orderInfo.setBackgroundColor(0xFFFFFFFF);
		ll_orderInfo.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_orderInfo_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_orderInfo.setLayoutParams(ll_orderInfo_lp);
		ll_base.addView(ll_orderInfo);
		genericOrderInfoLayout(ll_orderInfo);
		ll_base.addView(genericHorizontalLine());
		return ll_base;
	}

	//生产订单信息
	private void genericOrderInfoLayout(LinearLayout ll_orderInfo) {
		ll_orderInfo.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);
		LinearLayout ll_image=new LinearLayout(mContext);
		ll_image.setOrientation(LinearLayout.VERTICAL);
		ll_image.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ll_image_lp=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		// With weights 0.8 and 2 on zero widths, the image column takes 0.8/2.8, about 29%, of the
		// row width and the info column takes the rest.
		ll_image_lp.weight=0.8f;
		ll_image.setLayoutParams(ll_image_lp);
		ImageView iv=new ImageView(mContext);
		iv.setId(2368595);
		// The image is fixed at 90dp high and as wide as its column; getView later replaces the
		// default drawable.
		LinearLayout.LayoutParams iv_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 90));
		iv.setImageResource(R.drawable.dordatro);
		iv.setLayoutParams(iv_lp);
		ll_image.addView(iv);
		LinearLayout ll_info=new LinearLayout(mContext);
		ll_info.setOrientation(LinearLayout.VERTICAL);
		ll_info.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		LinearLayout.LayoutParams ll_info_lp=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		ll_info_lp.weight=2f;
		ll_info.setLayoutParams(ll_info_lp);
		genericInfoLayout(ll_info);
		
		ll_orderInfo.addView(ll_image);
		ll_orderInfo.addView(ll_info);
	}

	/**
	 * Fills the info column from top to bottom: plate text, address, quantity row, divider, then
	 * the total price and buttons row.
	 */
	private void genericInfoLayout(LinearLayout ll_info) {
		TextView tv_brand=new TextView(mContext);
		tv_brand.setId(2368597);
		LinearLayout.LayoutParams tv_brand_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_brand.setText("粤B 88900");
		tv_brand.setTextColor(0xFF322A37);
		tv_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP,15f);
		tv_brand.setLayoutParams(tv_brand_lp);
		ll_info.addView(tv_brand);

		TextView tv_address=new TextView(mContext);
		tv_address.setId(2368598);
		LinearLayout.LayoutParams tv_address_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tv_address.setText("创业路南山大道路口东南海岸城");
		tv_address.setTextColor(0xFF322A37);
		tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.5f);
		tv_address.setLayoutParams(tv_address_lp);
		ll_info.addView(tv_address);
		
		LinearLayout ll_orderPrice=new LinearLayout(mContext);
		ll_orderPrice.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_orderPrice_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_orderPrice.setLayoutParams(ll_orderPrice_lp);
		genericPriceLayout(ll_orderPrice);
		ll_info.addView(ll_orderPrice);
		
		ll_info.addView(genericHorizontalLine());
		//生成价格布局
		LinearLayout ll_but=new LinearLayout(mContext);
		ll_but.setPadding(0, DensityUtils.dp2px(mContext, 10), 0,DensityUtils.dp2px(mContext, 10));
		ll_but.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_but_lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		ll_but.setLayoutParams(ll_but_lp);
		genericTotalPriceAndButtonLayout(ll_but);
		ll_info.addView(ll_but);
	}

	private void genericTotalPriceAndButtonLayout(LinearLayout ll_but) {
		// Centres the total price, which takes all free width through weight 1, against the two
		// wrap-content buttons on the right.
		ll_but.setGravity(Gravity.CENTER);
		//生成价格
		TextView tv_totalPrice=new TextView(mContext);
		tv_totalPrice.setId(2368601);
		LinearLayout.LayoutParams tv_totalPrice_lp=new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		tv_totalPrice_lp.weight=1f;
		tv_totalPrice.setText("¥200.00");
		tv_totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		tv_totalPrice.setTextColor(0xFFFF6722);
		tv_totalPrice.setSingleLine();
		tv_totalPrice.setLayoutParams(tv_totalPrice_lp);
		ll_but.addView(tv_totalPrice);
		//生成删除按钮
		LinearLayout ll_opea=new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_opea_lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_opea.setLayoutParams(ll_opea_lp);
		Button but_delete=new Button(mContext);
		but_delete.setId(2368608);
		setButtonPadding(but_delete);
		but_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
		but_delete.setText("删除订单");
		but_delete.setBackgroundResource(R.drawable.but_shape_delete_gray);
		but_delete.setTextColor(0xFF898989);
		LinearLayout.LayoutParams but_delete_lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		but_delete.setLayoutParams(but_delete_lp);
		//生成评论取消按钮
		Button but_other=new Button(mContext);
		but_other.setId(2368609);
		setButtonPadding(but_other);
		but_other.setBackgroundResource(R.drawable.but_shape_delete_gray);
		but_other.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
		but_other.setText("评价订单");
		but_other.setTextColor(0xFF898989);
		LinearLayout.LayoutParams but_other_lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 10dp margins on both sides separate the action button from the delete button and
		// from the row's right edge.
		but_other_lp.rightMargin=DensityUtils.dp2px(mContext, 10);
		but_other_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
		but_other.setLayoutParams(but_other_lp);
		ll_opea.addView(but_delete);
		ll_opea.addView(but_other);
		ll_but.addView(ll_opea);
		
	}

	/**
	 * Gives both row buttons 10dp of horizontal and 5dp of vertical padding, converted from dp to
	 * pixels for the device density.
	 */
	private void setButtonPadding(Button button){
		button.setPadding(DensityUtils.dp2px(mContext, 10), 
				DensityUtils.dp2px(mContext, 5), 
				DensityUtils.dp2px(mContext, 10), 
				DensityUtils.dp2px(mContext, 5));
	}
	
	private void genericPriceLayout(LinearLayout ll_orderPrice) {
		// The 12dp bottom padding separates the quantity line from the divider below it.
		ll_orderPrice.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 12));
		TextView tv_price_label=new TextView(mContext);
		tv_price_label.setVisibility(View.GONE);
		ll_orderPrice.addView(tv_price_label);
		LinearLayout.LayoutParams tv_price_label_lp=new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_price_label.setText("价格:");
		tv_price_label.setTextColor(0xFF898989);
		tv_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_price_label.setLayoutParams(tv_price_label_lp);
		
		TextView tv_price=new TextView(mContext);
		tv_price.setVisibility(View.GONE);
		tv_price.setId(2368599);
		ll_orderPrice.addView(tv_price);
		LinearLayout.LayoutParams tv_price_lp=new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_price_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
		tv_price.setText("");
		tv_price.setTextColor(0xFF898989);
		tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_price.setLayoutParams(tv_price_lp);
		
		// Only the quantity label and its value are visible on this line; both views before them
		// are GONE.
		TextView tv_num_label=new TextView(mContext);
		ll_orderPrice.addView(tv_num_label);
		LinearLayout.LayoutParams tv_num_label_lp=new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_num_label.setText("数量:");
		tv_num_label.setTextColor(0xFF898989);
		tv_num_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_num_label.setLayoutParams(tv_num_label_lp);
		
		TextView tv_num=new TextView(mContext);
		tv_num.setId(2368600);
		ll_orderPrice.addView(tv_num);
		tv_num.setTextColor(0xFF898989);
		tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		LinearLayout.LayoutParams tv_num_lp=new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_num_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
		tv_num.setText("1");
		tv_num.setLayoutParams(tv_num_lp);
		
	}

	//生成第一部分状态布局
	private void genericStatusLayout(LinearLayout ll_status) {
		// Builds the 45dp header row: name, then time, then status.
		ll_status.setGravity(Gravity.CENTER);
	
		TextView tv_name=new TextView(mContext);
		tv_name.setId(2368592);
		LinearLayout.LayoutParams tv_name_lp=new LinearLayout.LayoutParams
                (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_name_lp.leftMargin=DensityUtils.dp2px(mContext, 10);
		tv_name.setText("和师傅");
		tv_name.setLayoutParams(tv_name_lp);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
				
		TextView tv_time=new TextView(mContext);
		tv_time.setId(2368593);
		LinearLayout.LayoutParams tv_time_lp=new LinearLayout.LayoutParams(0
                , LayoutParams.WRAP_CONTENT);
		// The name takes its own width first; the time and status split the remaining width 1 to
		// 0.4, so the status gets about 29% of it.
		tv_time_lp.weight=1f;
		tv_time_lp.leftMargin=DensityUtils.dp2px(mContext, 20);
		tv_time.setText("2015-01-04 16:21");
		tv_time.setTextColor(0xFFaaaaaa);
		tv_time.setLayoutParams(tv_time_lp);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		
		TextView tv_status=new TextView(mContext);
		tv_status.setPadding(0, 0, DensityUtils.dp2px(mContext, 10), 0);
		// Right-aligned, with 10dp of right padding, so the status text ends just inside the card
		// edge.
		tv_status.setGravity(Gravity.END);
		tv_status.setId(2368594);
		LinearLayout.LayoutParams tv_status_lp=new LinearLayout.LayoutParams
                (0, LayoutParams.WRAP_CONTENT);
		tv_status_lp.weight=0.4f;
		tv_status.setText("交易成功");
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_status.setTextColor(0xFFFF702F);
		tv_status.setLayoutParams(tv_status_lp);
		
		ll_status.addView(tv_name);
		ll_status.addView(tv_time);
		ll_status.addView(tv_status);
	}

	
	/**
	 * Returns a new 1.3dp-high full-width gray line; each call creates a fresh View because a view
	 * can have only one parent.
	 */
	private View genericHorizontalLine(){
		View view=new View(mContext);
		view.setBackgroundColor(0xFFDCDCDC);
		view.setLayoutParams(new LinearLayout.LayoutParams
                (LayoutParams.MATCH_PARENT,DensityUtils.dp2px(mContext, 1.3f)));
		return view;
	}
	
}
