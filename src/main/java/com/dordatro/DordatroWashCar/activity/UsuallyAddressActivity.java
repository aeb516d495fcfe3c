/*
 * Shows the signed-in user's saved addresses in a slide-to-delete, pull-to-refresh list whose rows
 * and screen are built entirely in code, and lets the user edit, delete, add or pick an address.
 * Pulling to refresh sends an address_list request for the stored user id to UserManager together
 * with the list view. Deleting a row asks for confirmation and then sends address_del with that
 * row's uid and aid. The adapter and the item-click handler write the chosen or marked address
 * into three shared-preference keys (address_mobile, address_address, address_uname) that a
 * purchase flow reads when isBuy is set. initView must run before implementsListener, because the
 * listeners are attached to mListView and but_commit, which are created only in initView.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.domain.UserAddressData;
import com.dordatro.DordatroWashCar.ui.SlideDeletePullToFershAndLoadMoreListView;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.LayoutUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.dordatro.DordatroWashCar.utils.StackUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsuallyAddressActivity extends BaseActivity {
	
	private Button but_commit;
	private SlideDeletePullToFershAndLoadMoreListView mListView;
	private Context mContext;
	/**
	 * Read from the launching intent in fillData. When true, tapping an address stores it in
	 * preferences and closes this screen instead of opening the editor. It is also forwarded to
	 * NewAddAddressActivity.
	 */
	private boolean isBuy;
	/**
	 * Never consulted here; it is only read from the intent and passed on to
	 * NewAddAddressActivity.
	 */
	private boolean isActivity;
	
	/**
	 * The title bar is requested at construction, before any lifecycle callback runs, because
	 * findViewById and addReturnArrow read from getTitleView and the title layouts.
	 */
	public UsuallyAddressActivity() {
		setHasTitle(true);
	}
	
	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	/**
	 * Caches the row's child views so that recycled rows skip the findViewById lookups. It is
	 * stored as the row view's tag.
	 */
	public class UsuallyListViewViewHolder {
		private Button but;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_content;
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
	public class AddressListViewAdapter extends BaseAdapter {
		private Context context;
		private List<UserAddressData> datas;
		private SlideDeletePullToFershAndLoadMoreListView mListView;
		
		public AddressListViewAdapter(List<UserAddressData> datas,Context context,
				SlideDeletePullToFershAndLoadMoreListView mListView) {
			this.context = context;
			this.mListView = mListView;
			this.datas = datas;
			// An empty list from the server clears the three stored address keys, so a purchase
			// flow sees no stale address. A null list skips this clearing.
			if (datas!=null && datas.size() == 0) {
				SPUtils.put(DordatroApplication.getContext(), "address_mobile", "");
				SPUtils.put(DordatroApplication.getContext(), "address_address", "");
				SPUtils.put(DordatroApplication.getContext(), "address_uname", "");
			}
		}
		
		public List<UserAddressData> getDatas() {
			return datas;
		}

		public int getCount() {
			return datas.size();
		}

		public UserAddressData getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a row only when there is no recycled view. Every call then rebinds the text, the
		 * delete listener and the marked or unmarked styling, because a recycled view still
		 * carries the previous row's state.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				final UsuallyListViewViewHolder holder = new UsuallyListViewViewHolder();
				convertView = genericAddressItemLayout();
				// These ids are the ones assigned in genericAddressItemLayout, so each lookup
				// finds the matching child of the row just built.
				holder.setTv_name((TextView) convertView.findViewById(37897600));
				holder.setTv_phone((TextView) convertView.findViewById(37897601));
				holder.setTv_content((TextView) convertView.findViewById(37897602));
				holder.setCb_default((CheckBox) convertView.findViewById(37897603));
				holder.setBut((Button) convertView.findViewById(37897608));
				convertView.setTag(holder);
			}
			final UsuallyListViewViewHolder holder = (UsuallyListViewViewHolder) convertView.getTag();
			final UserAddressData muser = datas.get(position);
			holder.getTv_name().setText(muser.getUname());
			holder.getTv_phone().setText(muser.getMobile());
			holder.getTv_content().setText(muser.getAddress());
			// The delete button's tag is reset to the current position on every bind, so a
			// recycled button never keeps an earlier row's index.
			holder.getBut().setTag(position);
			holder.getBut().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if (index !=-1) {
						final UserAddressData data = datas.get(position);
						if (data!=null) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);
							dialog.setTitle("温馨提示:");
							dialog.setMessage("确定要删除该地址吗?");
							// Only the confirm button sends the delete request. The cancel button
							// just closes the dialog.
							dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									toDelete(index,data);
									dialog.dismiss();
								}
								
								private void toDelete(int index, UserAddressData data) {
									// The request URL carries the current time in seconds and a
									// random int, alongside the controller and action names.
									String url = RequestUtils.getRequestUrl("User", "address_del", System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
									Map<String , String> params = new HashMap<String, String>();
									// Ids are turned into strings by concatenating them with an
									// empty string, because the parameter map holds only strings.
									params.put("uid", ""+data.getUid());
									params.put("aid", ""+data.getId());
									// The manager receives the list view and the row index along
									// with the request.
									UserManager.getInstance().deleteUserAddress(context, url, params,mListView,index);
								}
							});
							dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					}
				}
			});
			// A state of 1 gets the plain style: white background and hidden check mark. Any other
			// state is drawn inverted, with white text on a background of the colour used here for
			// text.
			if (muser.getState() == 1) {
				holder.getTv_name().setTextColor(0xff322a37);
				holder.getTv_phone().setTextColor(0xff322a37);
				holder.getTv_content().setTextColor(0xff322a37);
				convertView.setBackgroundColor(0xffffffff);
				holder.getCb_default().setVisibility(View.INVISIBLE);
			}else {
				// Every bind of a non-1 row rewrites the stored address keys. If several such rows
				// exist, the keys end up holding whichever one was bound last.
				if (muser!=null) {
					SPUtils.put(DordatroApplication.getContext(), "address_mobile", muser.getMobile());
					SPUtils.put(DordatroApplication.getContext(), "address_address", muser.getAddress());
					SPUtils.put(DordatroApplication.getContext(), "address_uname", muser.getUname());
				}
				holder.getTv_name().setTextColor(0xffffffff);
				holder.getTv_phone().setTextColor(0xffffffff);
				holder.getTv_content().setTextColor(0xffffffff);
				holder.getCb_default().setChecked(true);
				holder.getCb_default().setVisibility(View.VISIBLE);
				convertView.setBackgroundColor(0xff322a37);
			}
			return convertView;
		}
		
		/**
		 * The row is wider than the screen: ScreenUtils width plus 100dp. For example, on a 1080px
		 * screen at 3x density the row is 1380px, and its last 300px hold the delete button, out
		 * of view until the row is slid left.
		 */
		private LinearLayout genericAddressItemLayout() {
			LinearLayout ll = new LinearLayout(context);
			// Children are blocked from taking focus so that taps on the row body reach the list's
			// OnItemClickListener.
			ll.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			ll.setId(148037);
			ll.setBackgroundColor(0xffffffff);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams ll_lp = new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(context)+DensityUtils.dp2px(context, 100), DensityUtils.dp2px(context, 100));
			ll.setLayoutParams(ll_lp);
			
			LinearLayout ll_base = new LinearLayout(context);
			ll_base.setOrientation(LinearLayout.HORIZONTAL);
			// The visible part of the row is exactly one screen width, which keeps the 100dp
			// button panel beyond the right edge.
			LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), AbsListView.LayoutParams.MATCH_PARENT);
			ll_base.setLayoutParams(ll_base_lp);
			
			LinearLayout ll_left = new LinearLayout(context);
			ll_left.setGravity(Gravity.CENTER);
			ll_left.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams ll_left_lp = new LinearLayout.LayoutParams(0, AbsListView.LayoutParams.MATCH_PARENT);
			ll_left_lp.leftMargin = DensityUtils.dp2px(context, 15);
			// With weights of 1 and 0.2, the text column and the check-mark column split the
			// leftover width 5:1. For example, 1035px left after the 15dp margin at 3x gives about
			// 862px and 172px.
			ll_left_lp.weight = 1;
			ll_left.setLayoutParams(ll_left_lp);
			
			LinearLayout ll_contacts = new LinearLayout(context);
			ll_contacts.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams ll_contacts_lp = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			ll_contacts.setLayoutParams(ll_contacts_lp);
			
			TextView tv_nickname = new TextView(context);
			tv_nickname.setId(37897600);
			LinearLayout.LayoutParams tv_nickname_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_nickname_lp.weight = 1;
			tv_nickname.setLayoutParams(tv_nickname_lp);
			tv_nickname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			tv_nickname.setTextColor(0xff404345);
			tv_nickname.setText("张三");
			ll_contacts.addView(tv_nickname);
			
			TextView tv_phone = new TextView(context);
			tv_phone.setId(37897601);
			LinearLayout.LayoutParams tv_phone_lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv_phone_lp.weight = 1;
			tv_phone.setLayoutParams(tv_phone_lp);
			tv_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv_phone.setTextColor(0xff404345);
			tv_phone.setText("13800000000");
			ll_contacts.addView(tv_phone);
			ll_left.addView(ll_contacts);
			
			LinearLayout ll_content = new LinearLayout(context);
			ll_content.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams ll_content_lp = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			ll_content_lp.topMargin = DensityUtils.dp2px(context, 5);
			ll_content.setLayoutParams(ll_content_lp);
			
			TextView tv_content = new TextView(context);
			tv_content.setId(37897602);
			tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv_content.setTextColor(0xff404345);
			tv_content.setText("我tm还能说啥,示例省示例市示例镇");
			ll_content.addView(tv_content);
			ll_left.addView(ll_content);
			
			LinearLayout ll_right = new LinearLayout(context);
			ll_right.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams ll_right_lp = new LinearLayout.LayoutParams(0, AbsListView.LayoutParams.MATCH_PARENT);
			ll_right_lp.weight = 0.2f;
			ll_right.setLayoutParams(ll_right_lp);
			
			CheckBox cb = new CheckBox(context);
			cb.setId(37897603);
			// The check box is display-only. It is neither clickable nor focusable, so it never
			// consumes the row's tap.
			cb.setClickable(false);
			cb.setFocusable(false);
			cb.setButtonDrawable(R.drawable.usuallyaddress);
			LinearLayout.LayoutParams cb_lp = new LinearLayout.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			cb.setLayoutParams(cb_lp);
			ll_right.addView(cb);
			
			ll_base.addView(ll_left);
			ll_base.addView(ll_right);
			
			LinearLayout ll_but = new LinearLayout(context);
			ll_but.setGravity(Gravity.CENTER);
			ll_but.setOrientation(LinearLayout.VERTICAL);
			// This 100dp width matches the extra 100dp added to the row width, so the button panel
			// fills exactly the hidden strip.
			LinearLayout.LayoutParams ll_but_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 100), LinearLayout.LayoutParams.MATCH_PARENT);
			ll_but.setLayoutParams(ll_but_lp);
			
			Button but = new Button(context);
			but.setId(37897608);
			but.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			but.setPadding(DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 15), DensityUtils.dp2px(context, 10));
			but.setBackgroundResource(R.drawable.but_shape_red);
			but.setText("删除");
			but.setTextColor(0xffffffff);
			but.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			ll_but.addView(but);
			
			ll.addView(ll_base);
			ll.addView(ll_but);
			return ll;
		}
		
	}

	@Override
	protected void fillData() {
		// Both flags default to false when the launching intent does not carry them.
		isBuy = getIntent().getBooleanExtra("isBuy", false);
		isActivity = getIntent().getBooleanExtra("isActivity", false);
	}

	@Override
	protected void implementsListener() {
		// On refresh, the address list is requested for the id stored under user_id, with -1 as
		// the fallback passed to SPUtils.get. The manager receives mListView with the request.
		mListView.setOnRefershListener(new SlideDeletePullToFershAndLoadMoreListView.onRefershListener() {
			public void onRefersh() {
				String url = RequestUtils.getRequestUrl("User", "address_list", System.currentTimeMillis()/1000,RequestUtils.getRandomInt());
				Map<String , String> params = new HashMap<String, String>();
				params.put("uid", ""+SPUtils.get(mContext, "user_id", -1));
				UserManager.getInstance().getUserAddressList(mContext, url, params, mListView);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap at position 0 neither opens the editor nor selects an address. The address
				// is fetched through the parent rather than the adapter directly.
				if (position!=0) {
					Intent intent = new Intent(mContext,EditAddAddressActivity.class);
					UserAddressData mUserAddressData = (UserAddressData) parent.getItemAtPosition(position);
					if (mUserAddressData!=null) {
						// 将相关数据放入内存中
						UserManager.getInstance().setUserAddressDataInMemory(mUserAddressData);
						if (isBuy == false) {
							startActivity(intent);
						}else {
							// In buy mode, the picked address overwrites the three stored keys,
							// and the screen is popped from the StackUtils stack instead of
							// opening the editor.
							SPUtils.put(DordatroApplication.getContext(),"address_mobile", mUserAddressData.getMobile());
							SPUtils.put(DordatroApplication.getContext(),"address_address", mUserAddressData.getAddress());
							SPUtils.put(DordatroApplication.getContext(),"address_uname", mUserAddressData.getUname());
							StackUtils.getStackManager().popActivity(UsuallyAddressActivity.this);
						}
					}
				}
			}
		});
		but_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewAddAddressActivity.class);
				// Both flags are passed on so that the add screen can tell whether it was reached
				// from a purchase.
				intent.putExtra("isBuy", isBuy);
				intent.putExtra("isActivity", isActivity);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void findViewById() {
		// The centre title comes from the base class's title view, so the title bar must exist
		// before this runs.
		final TextView  tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
		tv_center_title.setText("常用地址");
		tv_center_title.setTextColor(0xff352e3a);
		tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		addReturnArrow();
		// The left title area is hidden, so the only way back in the title bar is the close icon
		// added on the right.
		getLeftTitleLayout().setVisibility(View.INVISIBLE);
	}
	/**
	 * Adds a 20dp close icon, vertically centred with a 15dp right margin, to the right title
	 * area. Tapping it pops this screen through StackUtils, the same way as the back key.
	 */
	private void addReturnArrow(){
		ImageView arrow = new ImageView(this);
		arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StackUtils.getStackManager().popActivity(UsuallyAddressActivity.this);
			}
		});
		LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 20),DensityUtils.dp2px(this, 20));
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
		mContext = this;
		// The screen is pushed onto the StackUtils stack here. The close icon, the back key and
		// buy-mode selection all pop it from that stack.
		StackUtils.getStackManager().pushActivity(this);
		LinearLayout ll_base = new LinearLayout(mContext);
		ll_base.setPadding(0, 0, 0, 0);
		ll_base.setOrientation(LinearLayout.VERTICAL);
		ll_base.setBackgroundColor(0x00ffffff);
		LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll_base.setLayoutParams(ll_base_lp);
		
		LinearLayout ll_button = new LinearLayout(mContext);
		ll_button.setGravity(Gravity.CENTER_VERTICAL);
		ll_button.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams ll_button_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,50));
		ll_button_lp.bottomMargin = DensityUtils.dp2px(mContext,7);
		ll_button_lp.topMargin = DensityUtils.dp2px(mContext,10);
		ll_button.setLayoutParams(ll_button_lp);
		
		// Refresh is enabled and runs when the UI changes. After a refresh the list returns to the
		// first item, and the empty selector removes the tap highlight.
		mListView = new SlideDeletePullToFershAndLoadMoreListView(mContext);
		mListView.setmCanRefresh(true);
		mListView.setmIsDoRefreshOnUIChanged(true);
		mListView.setmIsMoveToFirstItemAfterRefresh(true);
		mListView.setBackgroundColor(0xffffffff);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setSelector(new ColorDrawable());
		// A height of 0 with weight 1 makes the list fill all the space left above the divider
		// line and the 50dp button bar.
		LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lv_lp.weight = 1;
		mListView.setLayoutParams(lv_lp);
		
		ll_base.addView(mListView);
		ll_base.addView(LayoutUtils.genericHorizontalLine(mContext, 0, 0));
		ll_base.addView(ll_button);
		
		genericButton(ll_button);
		return ll_base;
	}
	/**
	 * Creates the full-width add-address button with 10dp side margins inside the bottom bar.
	 * but_commit is assigned here, which implementsListener depends on.
	 */
	private void genericButton(LinearLayout ll_button) {
		but_commit = new Button(this);
		but_commit.setText("添加地址");
		but_commit.setBackgroundColor(0xffffb100);
		but_commit.setTextColor(0xffffffff);
		but_commit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		LinearLayout.LayoutParams but_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 45));
		but_lp.leftMargin = DensityUtils.dp2px(this, 10);
		but_lp.rightMargin = DensityUtils.dp2px(this, 10);
		but_commit.setLayoutParams(but_lp);
		ll_button.addView(but_commit);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Back is routed through the StackUtils stack instead of the default finish, matching the
		// push in initView.
		StackUtils.getStackManager().popActivity(this);
	}
	
	
}
