/*
 * Shows a list of service orders as rows built entirely in code. Each row is created once by
 * getListViewItem and its helper builders, which give key views ids; getView then finds those
 * views by id, caches them in a ViewHolder stored as the row's tag, and on every bind fills them
 * from the ServiceRecordData at that position. An order's state (0, 1, 2 or other) picks the
 * status text, which buttons show, their labels and what a click does. Clicks open a confirm
 * dialog that sends a delete request through UserManager or a payment request through
 * OrdersManager, or open StoreAppraiseActivity for state 2.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.activity.StoreAppraiseActivity;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.connection.OrdersManager;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.ServiceRecordData;
import com.dordatro.DordatroWashCar.utils.AdapterTransUtils;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backed directly by the caller's list: rows read from datas on every getCount/getView, so the
 * list must not be null and any change to it shows only after the list view redraws, normally via
 * notifyDataSetChanged.
 */
public class ServiceListViewAdapter extends BaseAdapter {

	/**
	 * Used to build every row view, to create the confirm dialogs and to start
	 * StoreAppraiseActivity, so it should be an Activity context; a plain application context
	 * cannot show an AlertDialog.
	 */
	private Context mContext;
	private List<ServiceRecordData> datas;

	public List<ServiceRecordData> getDatas() {
		return datas;
	}

	public ServiceListViewAdapter(Context mContext,
			List<ServiceRecordData> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only swaps the reference; the caller still has to call notifyDataSetChanged so the list
	 * requeries getCount and rebinds rows.
	 */
	public void setDatas(List<ServiceRecordData> datas) {
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public ServiceRecordData getItem(int position) {
		return datas.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across inserts or removals in datas.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the views found by id so a recycled row is rebound without searching its view tree
	 * again; each field matches an id assigned in the layout builders below.
	 */
	private static class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_status;
		public ImageView iv_head;
		public TextView tv_ordersKey;
		public TextView tv_address;
		public TextView tv_num;
		public TextView tv_totalPrice;
		public Button but_delete;
		public Button but_opear;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null convertView means no recycled row is available: build a fresh one and attach its
		// holder as the tag. Every recycled row comes from this branch, since the adapter has a
		// single view type, so the tag read below is always a ViewHolder.
		if (convertView == null) {
			ViewHolder vh = new ViewHolder();
			convertView = getListViewItem();
			// These ids must match the setId calls in the builder methods; if one side changes
			// alone, findViewById returns null and the first setText on that field throws.
			vh.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
			vh.tv_time = ((TextView) convertView.findViewById(R.id.tv_time));
			vh.tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
			vh.iv_head = ((ImageView) convertView.findViewById(R.id.iv_head));
			vh.tv_ordersKey = ((TextView) convertView.findViewById(R.id.tv_orderKey));
			vh.tv_address = ((TextView) convertView.findViewById(R.id.tv_address));
			vh.tv_num = ((TextView) convertView.findViewById(R.id.tv_num));
			vh.tv_totalPrice = ((TextView) convertView.findViewById(R.id.tv_totalPrice));
			vh.but_delete = ((Button) convertView.findViewById(R.id.but_deleteOrder));
			vh.but_opear = ((Button) convertView.findViewById(R.id.but_opear));
			convertView.setTag(vh);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		final ServiceRecordData record = datas.get(position);

		vh.tv_name.setText(record.getBname());
		vh.tv_ordersKey.setText("订单号:" + record.getOrders_key());
		// create_time is in seconds; multiplying by 1000L makes the product a long before it
		// overflows, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms, far above the int maximum
		// of about 2.1 billion.
		vh.tv_time.setText(FormatUtils.getFormatDate2MinuteHasYear(record
				.getCreate_time() * 1000L));
		// Only state 1 and states other than 0, 1 and 2 get a visible status word; states 0 and 2
		// show a single space, which still replaces whatever text the recycled row held.
		vh.tv_status.setText(record.getState() == 0 ? " "
				: (record.getState() == 1 ? "已付款"
						: (record.getState() == 2 ? " " : "交易完成")));

		// 加载图片
		ImageLoader.getInstance().displayImage("http://api.images.example/Uploads/" + record.getImage(), vh.iv_head,
				DordatroApplication.getDisPlayImageOptionsBigDefaultImage());

		vh.tv_address.setText(record.getTitle());
		vh.tv_num.setText("" + record.getNumber());
		vh.tv_totalPrice.setText("¥ " + record.getPrice());

		// 设置删除按钮相关属性
		vh.but_delete.setText("删除订单");
		// The record rides on the button as its tag, and the click handler reads it back from the
		// tag, so a recycled button always acts on the row it was last bound to.
		vh.but_delete.setTag(record);
		// Every branch sets visibility explicitly, which is required with recycling: a button
		// hidden for a state-1 row would otherwise stay hidden after the view is reused for a
		// state-0 row. State 0 gets its own label; states 2 and 3 share the default one; any other
		// state hides the button.
		if (record.getState() == 0) {
			vh.but_delete.setVisibility(View.VISIBLE);
			vh.but_delete.setText("取消订单");
		} else if (record.getState() == 3 || record.getState() == 2) {
			vh.but_delete.setVisibility(View.VISIBLE);
			vh.but_delete.setText("删除订单");
		} else {
			vh.but_delete.setVisibility(View.GONE);
		}

		// 监听删除操作
		vh.but_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ServiceRecordData record = (ServiceRecordData) v.getTag();
				if (record != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("温馨提示:");
					builder.setMessage("确定要删除该订单吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							toDelete(record);
							dialog.dismiss();
						}
						// Builds a signed request URL from the namespace, service name, current
						// time in seconds and a random int, then hands the user id and order id to
						// UserManager together with the record and this adapter, so the callback
						// can reach the row's data after the request finishes.
						private void toDelete(ServiceRecordData record){
							// 删除养护订单
							String nameSpace = "User";
							String servie = "service_orders_delete";
							long timeStamp = System.currentTimeMillis()/1000;
							int randStr = RequestUtils.getRandomInt();
							String url = RequestUtils.getRequestUrl(nameSpace, servie, timeStamp, randStr);
							Map<String, String> params = new HashMap<String, String>();
							params.put("uid", ""+record.getUid());
							params.put("oid", ""+record.getId());
							UserManager.getInstance().deleteServiceOrder(mContext,url, params,record,ServiceListViewAdapter.this);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});

		// Same state mapping as the status text: 0 asks for payment, 1 shows work in progress, 2
		// asks for a review, anything else shows completion. The label is set even when the button
		// ends up invisible.
		vh.but_opear.setText(record.getState() == 0 ? "付款"
				: (record.getState() == 1 ? "正在保养" : (record.getState() == 2 ? "待评价" : "交易完成")));
		// Visibility, background and text colour are reset on every bind for the same recycling
		// reason as the delete button; the hidden branch uses INVISIBLE rather than GONE, so the
		// button keeps its space and the row layout stays aligned.
		if (record.getState() == 0) {
			vh.but_opear.setVisibility(Button.VISIBLE);
			vh.but_opear.setBackgroundResource(R.drawable.but_shape_state_0);
			vh.but_opear.setTextColor(0xff5687d6);
		} else if (record.getState() == 1 || record.getState() == 2) {
			vh.but_opear.setVisibility(Button.VISIBLE);
			vh.but_opear.setBackgroundResource(R.drawable.but_shape_state_1_2);
			vh.but_opear.setTextColor(0xffb41a3e);
		} else {
			vh.but_opear.setVisibility(Button.INVISIBLE);
		}

		vh.but_opear.setTag(record);
		vh.but_opear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ServiceRecordData record = (ServiceRecordData) v.getTag();
				if (record != null) {
					// Only states 0 and 2 respond to a click; a state-1 button is visible but does
					// nothing when pressed.
					if (record.getState() == 0) {
						// 弹出对话框确定是否要支付
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("温馨提示:");
						builder.setMessage("确定要支付吗?");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								toPay(record);
								dialog.dismiss();
							}
							// Like toDelete, it signs a fresh URL per request, then passes the
							// order id, user id and order key along with the record's pay type, as
							// a string, to OrdersManager.
							private void toPay(ServiceRecordData record){
								// 支付
								String nameSpace = "Orders";
								String servie = "service_pay";
								long timeStamp = System.currentTimeMillis()/1000;
								int randStr = RequestUtils.getRandomInt();
								String url = RequestUtils.getRequestUrl(nameSpace, servie, timeStamp, randStr);

								Map<String, String> params = new HashMap<String, String>();
								params.put("oid", ""+record.getId());
								params.put("uid", ""+record.getUid());
								params.put("orders_key", record.getOrders_key());
								OrdersManager.getInstance().serviceOrdertoPay(mContext, url, params, ""+record.getPay_type());
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					} else if (record.getState() == 2) {
						//  评论订单，定义新的意图，传递保养记录的的数据一起传递过去
 						Intent intent = new Intent(mContext, StoreAppraiseActivity.class);
 						// Before the activity starts, the adapter, its list and this row's
 						// position are stored in a static field on AdapterTransUtils, so code
 						// outside this adapter can find the exact row. position comes from this
 						// getView call, and the listener is replaced on every bind, so it stays in
 						// step with the record.
 						AdapterTransUtils.mServiceRecordStatic = new AdapterTransUtils.ServiceRecordStatic(ServiceListViewAdapter.this, datas, position);
 						
 						// The record also travels in the intent under the key "data".
 						intent.putExtra("data", record);
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds the row tree: a grey vertical root with 10dp top padding holding a divider, a 45dp
	 * white status row, a divider, the order-detail row and a final divider. The root gets
	 * AbsListView.LayoutParams because its parent is the list view itself.
	 */
	private LinearLayout getListViewItem() {
		// 创建根布局
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setBackgroundColor(0xfff0f0f0);
		ll_base.setPadding(0, DensityUtils.dp2px(mContext, 10), 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams ll_base_lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_base.setLayoutParams(ll_base_lp);

		// 创建分割线
		ll_base.addView(genericHorizontalLine());

		// 创建状态布局
		LinearLayout ll_status = new LinearLayout(mContext);
		ll_status.setBackgroundColor(0xffffffff);
		ll_status.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_status_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 45));
		ll_status.setLayoutParams(ll_status_lp);
		// The child is attached before genericStatusLayout fills it; the order does not matter
		// here, because the helper only adds views to the container passed in.
		ll_base.addView(ll_status);
		genericStatusLayout(ll_status);

		// 创建分割线
		ll_base.addView(genericHorizontalLine());

		// 创建订单详情
		LinearLayout ll_orderInfo = new LinearLayout(mContext);
		ll_orderInfo.setBackgroundColor(0xffffffff);
		ll_orderInfo.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_orderInfo_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_orderInfo.setLayoutParams(ll_orderInfo_lp);
		ll_base.addView(ll_orderInfo);
		genericOrderInfoLayout(ll_orderInfo);

		// 创建分割线
		ll_base.addView(genericHorizontalLine());
		return ll_base;
	}

	/**
	 * Splits the row by weight, with both children at zero width: the image column gets 0.8 and
	 * the info column 2, so the image takes 0.8/2.8 ≈ 29% of the width and the info ≈ 71%.
	 */
	private void genericOrderInfoLayout(LinearLayout ll_orderInfo) {
		ll_orderInfo.setPadding(0, DensityUtils.dp2px(mContext, 15), 0, 0);
		LinearLayout ll_image = new LinearLayout(mContext);
		ll_image.setOrientation(LinearLayout.VERTICAL);
		ll_image.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ll_image_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_image_lp.weight = 0.8f;
		ll_image.setLayoutParams(ll_image_lp);
		ImageView iv = new ImageView(mContext);
		// This padding is in raw pixels, not dp, so the gap around the image shrinks on denser
		// screens.
		iv.setPadding(10, 10, 10, 10);
		iv.setId(R.id.iv_head);
		LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 95));
		iv.setLayoutParams(iv_lp);
		ll_image.addView(iv);

		LinearLayout ll_info = new LinearLayout(mContext);
		ll_info.setOrientation(LinearLayout.VERTICAL);
		ll_info.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams ll_info_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_info_lp.weight = 2f;
		ll_info.setLayoutParams(ll_info_lp);
		genericInfoLayout(ll_info);
		ll_orderInfo.addView(ll_image);
		ll_orderInfo.addView(ll_info);
	}

	// 用于设置内容详细显示，包括订单号、地址、价格、数量、总价、删除按钮、操作按钮
	private void genericInfoLayout(LinearLayout ll_info) {
		TextView tv_brand = new TextView(mContext);
		tv_brand.setVisibility(View.VISIBLE);
		tv_brand.setId(R.id.tv_orderKey);
		LinearLayout.LayoutParams tv_brand_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_brand.setText("粤B 88900");
		tv_brand.setTextColor(0xff322a37);
		tv_brand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		tv_brand.setLayoutParams(tv_brand_lp);
		tv_brand.setSingleLine();
		tv_brand.setEllipsize(TextUtils.TruncateAt.END);
		ll_info.addView(tv_brand);

		TextView tv_address = new TextView(mContext);
		tv_address.setId(R.id.tv_address);
		LinearLayout.LayoutParams tv_address_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_address.setText("创业路南山大道路口东南海岸城");
		tv_address.setTextColor(0xff322a37);
		tv_address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		tv_address.setLayoutParams(tv_address_lp);
		ll_info.addView(tv_address);

		LinearLayout ll_orderPrice = new LinearLayout(mContext);
		ll_orderPrice.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_orderPrice_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_orderPrice.setLayoutParams(ll_orderPrice_lp);
		genericPriceLayout(ll_orderPrice);
		ll_info.addView(ll_orderPrice);
		// A divider sits between the count line and the total-price/button line inside the info
		// column.
		ll_info.addView(genericHorizontalLine());

		LinearLayout ll_but = new LinearLayout(mContext);
		ll_but.setPadding(0, DensityUtils.dp2px(mContext, 10), 0,
				DensityUtils.dp2px(mContext, 10));
		ll_but.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		ll_but.setLayoutParams(ll_but_lp);
		genericTotalPriceAndButtonLayout(ll_but);
		ll_info.addView(ll_but);
	}

	/**
	 * The total price has zero width and weight 1, so it fills whatever width the wrap-content
	 * button group leaves. The delete button comes before the operation button, which carries 10dp
	 * margins on both sides.
	 */
	private void genericTotalPriceAndButtonLayout(LinearLayout ll_but) {
		ll_but.setGravity(Gravity.CENTER);

		TextView tv_totalPrice = new TextView(mContext);
		tv_totalPrice.setId(R.id.tv_totalPrice);
		LinearLayout.LayoutParams tv_totalPrice_lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_totalPrice_lp.weight = 1f;
		tv_totalPrice.setText("¥200.00");
		tv_totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
		tv_totalPrice.setTextColor(0xffff6722);
		tv_totalPrice.setSingleLine();
		tv_totalPrice.setLayoutParams(tv_totalPrice_lp);
		ll_but.addView(tv_totalPrice);
		
		
		LinearLayout ll_opea = new LinearLayout(mContext);
		LinearLayout.LayoutParams ll_opea_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll_opea.setLayoutParams(ll_opea_lp);
		
		Button but_delete =new Button(mContext);
		but_delete.setId(R.id.but_deleteOrder);
		setButtonPadding(but_delete);
		but_delete.setBackgroundResource(R.drawable.but_shape_delete_gray);
		but_delete.setTextColor(0xff898989);
		but_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
		// These starting labels and colours are overwritten in getView for every bound row, except
		// the operation button's colour in the hidden branch.
		but_delete.setText("删除订单");
		LinearLayout.LayoutParams but_delete_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		but_delete.setLayoutParams(but_delete_lp);
		
		Button but_other = new Button(mContext);
		but_other.setId(R.id.but_opear);
		setButtonPadding(but_other);
		but_other.setBackgroundResource(R.drawable.but_shape);
		but_other.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
		but_other.setText("评价订单");
		but_other.setTextColor(0xff868686);
		
		LinearLayout.LayoutParams but_other_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		but_other_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
		but_other_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		but_other.setLayoutParams(but_other_lp);
		ll_opea.addView(but_delete);
		ll_opea.addView(but_other);
		ll_but.addView(ll_opea);
	}
	
	/**
	 * Gives both action buttons the same padding: 10dp left and right, 5dp top and bottom.
	 */
	private void setButtonPadding(Button button){
		button.setPadding(DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 5), DensityUtils.dp2px(mContext, 10), DensityUtils.dp2px(mContext, 5));
	}

	/**
	 * The price label and price view start GONE and are never made visible by getView, so they
	 * take no space; the line shows only the count label and the count, with 12dp of bottom
	 * padding.
	 */
	private void genericPriceLayout(LinearLayout ll_orderPrice) {
		ll_orderPrice.setPadding(0, 0, 0, DensityUtils.dp2px(mContext, 12));
		TextView tv_price_label = new TextView(mContext);
		tv_price_label.setVisibility(View.GONE);
		ll_orderPrice.addView(tv_price_label);
		LinearLayout.LayoutParams tv_price_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_price_label.setText("价格:");
		tv_price_label.setTextColor(0xff898989);
		tv_price_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_price_label.setLayoutParams(tv_price_label_lp);

		TextView tv_price = new TextView(mContext);
		tv_price.setVisibility(View.GONE);
		tv_price.setId(R.id.tv_price);
		ll_orderPrice.addView(tv_price);
		LinearLayout.LayoutParams tv_price_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_price_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		tv_price.setText("");
		tv_price.setTextColor(0xff898989);
		tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_price.setLayoutParams(tv_price_lp);

		TextView tv_num_label = new TextView(mContext);
		ll_orderPrice.addView(tv_num_label);
		LinearLayout.LayoutParams tv_num_label_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_num_label.setText("数量:");
		tv_num_label.setTextColor(0xff898989);
		tv_num_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_num_label.setLayoutParams(tv_num_label_lp);

		TextView tv_num = new TextView(mContext);
		tv_num.setId(R.id.tv_num);
		ll_orderPrice.addView(tv_num);
		tv_num.setTextColor(0xff898989);
		tv_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		LinearLayout.LayoutParams tv_num_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_num_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		// getView replaces this with the record's number on every bind.
		tv_num.setText("1");
		tv_num.setLayoutParams(tv_num_lp);
	}

	// 用于放置名称、时间、订单状态
	private void genericStatusLayout(LinearLayout ll_status) {
		ll_status.setGravity(Gravity.CENTER);
		
		TextView tv_name = new TextView(mContext);
		tv_name.setId(R.id.tv_name);
		LinearLayout.LayoutParams tv_name_lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_name_lp.weight = 0.6f;
		tv_name_lp.leftMargin = DensityUtils.dp2px(mContext, 10);
		tv_name.setText("张师傅");
		tv_name.setEllipsize(TextUtils.TruncateAt.END);
		tv_name.setSingleLine(); 
		tv_name.setLayoutParams(tv_name_lp);
		tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);

		TextView tv_time = new TextView(mContext);
		tv_time.setId(R.id.tv_time);
		LinearLayout.LayoutParams tv_time_lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_time_lp.weight = 1f;
		tv_time_lp.leftMargin = DensityUtils.dp2px(mContext, 20);
		tv_time.setText("2015-01-04 16:21");
		tv_time.setTextColor(0xffaaaaaa);
		tv_time.setLayoutParams(tv_time_lp);
		tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

		TextView tv_status = new TextView(mContext);
		tv_status.setPadding(0, 0, DensityUtils.dp2px(mContext, 10), 0);
		tv_status.setGravity(Gravity.RIGHT);
		tv_status.setId(R.id.tv_status);
		LinearLayout.LayoutParams tv_status_lp = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
		tv_status_lp.weight = 0.5f;
		tv_status.setText("交易成功");
		tv_status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		tv_status.setTextColor(0xffff702f);
		tv_status.setLayoutParams(tv_status_lp);
		
		// Children are added only after their params are set, in display order: name, time,
		// status.
		ll_status.addView(tv_name);
		ll_status.addView(tv_time);
		ll_status.addView(tv_status);
	}

	// 用于创建一条横线
	private View genericHorizontalLine() {
		View view = new View(mContext);
		view.setBackgroundColor(0xffdcdcdc);
		LinearLayout.LayoutParams ll_view_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(mContext, 1.3f));
		view.setLayoutParams(ll_view_param);
		return view;
	}
}
