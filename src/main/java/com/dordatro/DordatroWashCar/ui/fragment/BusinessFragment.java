/*
 * Builds and submits a service order for one of three kinds (wash, cosmetology or health care),
 * chosen by the number passed to newInstance. When the view is created, it fills in a default
 * reservation time and fetches the service items, keeping those whose business_type matches the
 * kind, into a multi-checkbox. Checking or unchecking items adjusts a running total held as a
 * string. On resume, contact and car details are reloaded from stored preferences. Submitting
 * validates the form, builds an OrderModel from the displayed text and the checked item ids, and
 * posts it; a reply with status 100 opens PayActivity with the total. A later paySuccess confirms
 * payment through the static commitSuccess, which relies on the static activity set in onCreate.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.adapter.MultiCheckBoxAdapter;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.model.BeanModel;
import com.dordatro.DordatroWashCar.model.BusinessItemModel;
import com.dordatro.DordatroWashCar.model.MyCarData;
import com.dordatro.DordatroWashCar.model.OrderModel;
import com.dordatro.DordatroWashCar.model.PayModel;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.ui.activity.MyCarsActivity;
import com.dordatro.DordatroWashCar.ui.activity.OrderDetailActivity;
import com.dordatro.DordatroWashCar.ui.activity.PayActivity;
import com.dordatro.DordatroWashCar.ui.activity.UsuallyAddressActivity;
import com.dordatro.DordatroWashCar.ui.widget.DateTimePickerDialog;
import com.dordatro.DordatroWashCar.ui.widget.MultiCheckBox;
import com.dordatro.DordatroWashCar.ui.widget.ReboundScrollView;
import com.dordatro.DordatroWashCar.utils.ParcelableUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the response listener for the order-create request and as the PayListener for payment
 * results. The item fetch and the payment confirmation use their own anonymous listeners.
 */
public class BusinessFragment extends Fragment implements View.OnClickListener, Http.NetworkResponse, PayListener {
    /**
     * A decimal integer kept as text. Every change parses it, adds or subtracts, and formats it
     * again, so a price such as "12.5" would throw NumberFormatException.
     */
    private String payMoney = "0";  //总额
    private MultiCheckBoxAdapter multiCheckBoxAdapter;
    private EditText remark;
    private Button commit;
    private Context context;
    private TextView tvTime;
    private TextView tvAddress;
    private TextView tvSumMoney;
    private TextView tvCarinfo;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvNetworkBean;
    private ReboundScrollView reboundScrollView;
    private MultiCheckBox multiCheckBox;
    private DateTimePickerDialog dateTimePickerDialog;
    private MyCarData md;
    /**
     * Static, so all instances share it. businessCreateOrder sets it to
     * BUSINESS_ORDER_CREATE_NETWORK_LISTENER just before posting the order.
     */
    private static int NETWORK_LISTENER_SWITCH = 0;
    private static final int BUSINESS_ORDER_CREATE_NETWORK_LISTENER = 1;
    private BusinessItemModel businessItemModel;
    private OrderModel orderModel;
    /**
     * Compared with the "status" field of the order-create reply. Only ORDER_RECEIVE_SUCCESS leads
     * to payment. ORDER_RECEIVE_DEBUG_FAIL is passed as the first argument of showCustomToast.
     */
    public static final int ORDER_RECEIVE_SUCCESS = 100;    //借助支付返回的信号量处理返回的订单生成信息
    public static final int ORDER_RECEIVE_FAIL = 101;
    public static final int ORDER_RECEIVE_DEBUG_FAIL = 1;
    private List<BusinessItemModel> businessItemModels = new ArrayList<>();

    /**
     * These values are matched against each item's business_type. They also choose the default
     * time offset and the picker title.
     */
    public static final int FROM_CAR_WASH_ACTIVITY = 1;
    public static final int FROM_CAR_COSMETOLOGY_ACTIVITY = 2;
    public static final int FROM_CAR_HEALTH_CARE_ACTIVITY = 3;

    private int FROM_WHICH_ACTIVITY;
    private String strDate;
    private static final String BUNDLE_KEY = "fromWhichActivity";
    /**
     * Static so that the static commitSuccess can reach a host without an instance. Each onCreate
     * overwrites it, so the most recently created fragment's activity is the one used.
     */
    private static Activity activity;

    private static final String TAG = "BusinessFragment";

    /**
     * The kind travels in the arguments bundle, which lets it survive fragment re-creation.
     * onCreate reads it, so a fragment built without these arguments fails there because
     * getArguments() returns null.
     */
    public static BusinessFragment newInstance(int fromWhichActivity) {
        BusinessFragment businessFragment = new BusinessFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY, fromWhichActivity);
        businessFragment.setArguments(bundle);
        return businessFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "native");
        int test = Integer.parseInt("1");
        Log.i(TAG,"" + test);
        // Both fields hold the same host activity. Context is used for views, preferences and
        // toasts.
        context = getActivity();
        activity = getActivity();
        FROM_WHICH_ACTIVITY = getArguments().getInt(BUNDLE_KEY);
    }

    /**
     * Requests every service item and appends the ones matching this kind to businessItemModels,
     * then builds the checkbox. The list is never cleared, so each call adds to what is already
     * there.
     */
    private void getBusinessModel() {
        BeanModel beanModel = new BeanModel(context);
        beanModel.setUrl(BeanModel.washBusinessModelUrl);
        beanModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "response:" + response);
                try {
                    JSONArray items;
                    JSONObject object = new JSONObject(response);
                    items = object.getJSONArray("data");
                    // getJSONArray throws when "data" is missing. The JSONException is only
                    // printed, so setMultiCheckBox is skipped and no items appear.
                    if (items != null) {
                        for (int i=0; i<items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            // For example, with FROM_WHICH_ACTIVITY equal to 2, only items whose
                            // business_type is 2 are kept.
                            if (item.getInt("business_type") == FROM_WHICH_ACTIVITY) {
                                BusinessItemModel businessItemModel = new BusinessItemModel();
                                businessItemModel.setId(item.getInt("id"));
                                businessItemModel.setTitle(item.getString("name"));
                                businessItemModel.setValue(item.getString("price"));
                                businessItemModel.setBusinessType(item.getInt("business_type"));
                                businessItemModel.setServiceType(item.getInt("service_type"));
                                businessItemModels.add(businessItemModel);
                                Log.i(TAG, "items:" + businessItemModel.toString());
                            }
                        }
                    }
                    setMultiCheckBox();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                // A failed fetch swaps the form for the network error text. Nothing here retries.
                tvNetworkBean.setVisibility(View.VISIBLE);
                reboundScrollView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_business, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        tvTime = (TextView) view.findViewById(R.id.time);
        tvAddress = (TextView) view.findViewById(R.id.address);
        tvName = (TextView) view.findViewById(R.id.name);
        tvPhone = (TextView) view.findViewById(R.id.phone);
        tvCarinfo = (TextView) view.findViewById(R.id.carinfo);
        remark = (EditText) view.findViewById(R.id.remark);
        commit = (Button) view.findViewById(R.id.bottom_btn);
        tvSumMoney = (TextView) view.findViewById(R.id.sum_money);
        tvNetworkBean = (TextView) view.findViewById(R.id.network_error);
        reboundScrollView = (ReboundScrollView) view.findViewById(R.id.scroll_view);
        multiCheckBox = (MultiCheckBox) view.findViewById(R.id.multi_checkbox);

        view.findViewById(R.id.rl_time).setOnClickListener(this);
        view.findViewById(R.id.rl_address).setOnClickListener(this);
        view.findViewById(R.id.rl_phone).setOnClickListener(this);
        view.findViewById(R.id.rl_name).setOnClickListener(this);
        view.findViewById(R.id.rl_carinfo).setOnClickListener(this);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);

        setContent();
        getData();
        Log.i(TAG, "before set multi checkbox");
        getBusinessModel();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates a fresh adapter over the fetched items. Any items the adapter reports as already
     * checked are added to payMoney, and payMoney is not reset first. Example: prices 30 and 50
     * with 30 prechecked give a total of 30. Checking 50 makes it 80, then unchecking 30 leaves
     * 50.
     */
    private void setMultiCheckBox() {
        multiCheckBoxAdapter = new MultiCheckBoxAdapter(context, businessItemModels);
        if (FROM_WHICH_ACTIVITY == FROM_CAR_WASH_ACTIVITY) {
            // Only the wash kind switches the adapter's mode.
            multiCheckBoxAdapter.setMode(true);
        }
        Log.i(TAG, "before before set Adapter");
        multiCheckBox.setAdapter(multiCheckBoxAdapter);
        for (BusinessItemModel it : multiCheckBoxAdapter.getCheckedItem()) {
            payMoney = "" + (Integer.parseInt(payMoney) + Integer.parseInt(it.getValue()));
        }
        tvSumMoney.setText(payMoney);
        multiCheckBoxAdapter.setOnItemChangedListener(new MultiCheckBoxAdapter.OnItemChangedListener() {
            @Override
            public void onChanged(BusinessItemModel businessItem, boolean checked) {
                if (checked) {
                    payMoney = "" + (Integer.parseInt(payMoney) + Integer.parseInt(businessItem.getValue()));
                } else {
                    payMoney = "" + (Integer.parseInt(payMoney) - Integer.parseInt(businessItem.getValue()));
                }
                tvSumMoney.setText(payMoney);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewData();
    }

    /**
     * Shows the single item's price with the 元 suffix when businessItemModel is set.
     * setMultiCheckBox later writes the total without the suffix.
     */
    private void setContent() {
        if (businessItemModel != null) {
            tvSumMoney.setText(businessItemModel.getValue() + "元");
        }
        remark.setSelectAllOnFocus(false);
        commit.setText(R.string.order_commit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            if (data != null) {
                md = data.getParcelableExtra("MyCarData");
            } else {
                md = (MyCarData) ParcelableUtils.getParcelable();
            }
            if (md != null) {
                tvCarinfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The name, phone and address rows all open the same address list. What is shown for them
        // comes back through the address_* preferences that setViewData reads on the next resume.
        switch (v.getId()) {
            case R.id.rl_time:
                showDateTimeDialog();
                break;
            case R.id.rl_address:
                getAddress();
                break;
            case R.id.rl_name:
                getAddress();
                break;
            case R.id.rl_phone:
                getAddress();
                break;
            case R.id.rl_carinfo:
                Intent carInfo = new Intent(context, MyCarsActivity.class);
                carInfo.putExtra("isStay", true);
                startActivityForResult(carInfo, 201);
                break;
            case  R.id.bottom_btn:
                commitOrders();
                break;
        }
    }

    /**
     * The default reservation time is the current time in GMT+08:00 plus an offset for the kind.
     * Example: 10:45 becomes 11:15 for wash and 12:45 for cosmetology. Any other kind leaves
     * strDate null, so the time field stays empty.
     */
    private void getData() {
        strDate = null;
        TimeZone tz = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(tz);
        switch (FROM_WHICH_ACTIVITY){
            case FROM_CAR_WASH_ACTIVITY:
                calendar.add(Calendar.MINUTE, 30);
                strDate = formatDate(calendar);
                break;
            case FROM_CAR_COSMETOLOGY_ACTIVITY:
                calendar.add(Calendar.HOUR_OF_DAY, 2);
                strDate = formatDate(calendar);
                break;
            case FROM_CAR_HEALTH_CARE_ACTIVITY:
                // Health care default is the same time on the next day. Month and year roll over
                // when needed.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                strDate = formatDate(calendar);
                break;
        }
    }

    /**
     * Calendar months are zero-based, hence the +1. No zero padding is added: month index 2 prints
     * as 3, and minute 5 prints as 5, not 05.
     */
    private static String formatDate(Calendar calendar) {
        return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)
                + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /**
     * Runs on every resume, so it refreshes fields after returning from the address or car
     * screens. The time field is reset to strDate, which keeps a picked time because the picker
     * also updates strDate.
     */
    private void setViewData() {
        String uname = (String) SPUtils.get(context, "address_uname", "");
        String phone = (String) SPUtils.get(context, "address_mobile", "");
        String address = (String) SPUtils.get(context, "address_address", "");
        tvTime.setText(strDate);
        tvName.setText(uname);
        tvPhone.setText(phone);
        tvAddress.setText(address);

        String car_brand = (String) SPUtils.get(context, "car_brand", "");
        String car_series = (String) SPUtils.get(context, "car_series", "");
        String car_province = (String) SPUtils.get(context, "car_province", "");
        String car_city = (String) SPUtils.get(context, "car_city", "");
        String car_card = (String) SPUtils.get(context, "car_card", "");
        Log.i(TAG, "brand:" + car_brand + "series:" + car_series);
        // A car chosen on screen (md) wins over stored values. Stored values are shown only when
        // car_card is non-empty; otherwise the select-car prompt is shown.
        if (md == null) {
            Log.i(TAG, "md == null");
            if (!("".equals(car_card))) {
                Log.i(TAG, "car_card != null");
                tvCarinfo.setText(car_brand + ",   " + car_series + ",   " + car_province + car_city + "  " + car_card);
            } else {
                Log.i(TAG, "car_card = null");
                tvCarinfo.setText(R.string.select_car_info);
            }
            Log.i(TAG, "after if");
        } else {
            Log.i(TAG, "md != null");
            tvCarinfo.setText(md.getCar_brand() + ",   " + md.getCar_series() + ",   " + md.getCar_province() + md.getCar_city() + "  " + md.getCar_card());
        }
    }

    private void showDateTimeDialog() {
        dateTimePickerDialog = new DateTimePickerDialog(context);
        // Copying the picked text into strDate as well keeps the choice from being overwritten by
        // setViewData on the next resume.
        dateTimePickerDialog.setPositiveClickListener(new DateTimePickerDialog.OnClick() {
            @Override
            public void setOnClickListener() {
                tvTime.setText(dateTimePickerDialog.getDateTime());
                strDate = tvTime.getText().toString();
            }
        });
        // The title matches the kind's offset used in getData. Any other kind leaves the default
        // title.
        switch (FROM_WHICH_ACTIVITY) {
            case FROM_CAR_WASH_ACTIVITY:
                dateTimePickerDialog.setDialogTitle(R.string.before_30_minutes);
                break;
            case FROM_CAR_COSMETOLOGY_ACTIVITY:
                dateTimePickerDialog.setDialogTitle(R.string.before_2_hours);
                break;
            case FROM_CAR_HEALTH_CARE_ACTIVITY:
                dateTimePickerDialog.setDialogTitle(R.string.before_1_day);
                break;
        }

    }

    private void getAddress() {
        Intent intent = new Intent(context, UsuallyAddressActivity.class);
        intent.putExtra("isBuy", true);
        startActivity(intent);
    }

    /**
     * Checks run in order: text fields first, then at least one checked item. A null adapter,
     * meaning the items were never loaded, is treated the same as nothing checked.
     */
    private void commitOrders() {
        if (verifyText()) {
            if (multiCheckBoxAdapter == null || multiCheckBoxAdapter.getCheckedItem().isEmpty()) {
                ToastUtils.showLong(context, "请选择服务项目");
                return;
            }
            BusinessItemModel businessItemModel = multiCheckBoxAdapter.getCheckedItem().get(0);
            // The first checked item's title prefixes the user's remark with a colon, for example
            // "Wash:" followed by the typed note.
            String remarkBean = businessItemModel.getTitle();
            Log.i(TAG, "remark = " + remarkBean);
            // A missing user id is sent as "-1". Lat and lng default to empty strings.
            String uid = "" + (SPUtils.get(context, "user_id", -1));
            orderModel = new OrderModel(context);
            orderModel.setUserId(uid);
            orderModel.setLat("" + SPUtils.get(context, "lat", ""));
            orderModel.setLng("" + SPUtils.get(context, "lng", ""));
            orderModel.setCityCode(MainFragment.getCityCode());
            // Order fields are read from the displayed text, so whatever is on screen, including a
            // placeholder, is what gets sent.
            orderModel.setUserName(tvName.getText().toString());
            orderModel.setCarInfo(tvCarinfo.getText().toString());
            orderModel.setPhone(tvPhone.getText().toString());
            orderModel.setAddress(tvAddress.getText().toString());
            orderModel.setReserveTime(tvTime.getText().toString());
            orderModel.setRemark(remarkBean + ":" + remark.getText().toString());

            // The ids of all checked items are sent together under the key "business_id".
            Vector<Integer> v = new Vector<>();
            for (BusinessItemModel it : multiCheckBoxAdapter.getCheckedItem()) {
                v.add(it.getId());
            }
            orderModel.setBusinessArray("business_id", v);
            Log.i(TAG, orderModel.toString());

            businessCreateOrder();
        }
    }

    /**
     * Balance is fixed at "0" for this order type. The reply arrives in this fragment's
     * onNetworkSuccess.
     */
    private void businessCreateOrder() {
        orderModel.setUrl(OrderModel.BUSINESS_ORDER_CREATE);
        orderModel.setBalance("0");
        NETWORK_LISTENER_SWITCH = BUSINESS_ORDER_CREATE_NETWORK_LISTENER;
        orderModel.connectToNetwork(this);
    }

    /**
     * The first failing check shows a short toast and returns false. Phone, address and time are
     * not checked here.
     */
    private boolean verifyText() {
        boolean mark = false;
        if (TextUtils.isEmpty(tvName.getText().toString())) {
            ToastUtils.showShort(context, R.string.no_yet_name);
        } else if (TextUtils.isEmpty(tvCarinfo.getText().toString())) {
            ToastUtils.showShort(context, R.string.no_yet_car_info);
        } else if (TextUtils.equals(tvCarinfo.getText().toString(), "请选择车辆信息")) {
            ToastUtils.showShort(context, R.string.select_car_info);
        } else {
            mark = true;
        }
        return mark;
    }

    @Override
    public void onNetworkSuccess(String response) {
        Log.i(TAG, "response:" + response);
        int status;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Read before status, so a reply without a "data" object throws here and a failure
            // toast is shown. Only status 100 opens payment; other statuses do nothing.
            JSONObject object = jsonObject.getJSONObject("data");
            status = jsonObject.getInt("status");
            switch (status) {
                case ORDER_RECEIVE_SUCCESS:
                    // The amount passed is the on-screen total when the reply arrives. The orders
                    // key is then stored statically on PayActivity.
                    PayActivity.start(activity, payMoney);
                    PayActivity.setOrdersKey(object.getString("orders_key"));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showCustomToast(context, ORDER_RECEIVE_DEBUG_FAIL, "订单提交失败，请重试！");
        }
    }

    @Override
    public void onNetworkFailed(VolleyError error) {
        ToastUtils.showCustomToast(context, ORDER_RECEIVE_DEBUG_FAIL, "联网出错，请检查网络！");
    }

    @Override
    public void paySuccess(String ordersKey) {
        commitSuccess(ordersKey);
    }

    @Override
    public void payFailed(String resultStatus) {
    }

    /**
     * Static, so it works from the application context and the static activity rather than a
     * fragment instance. Any successful reply, whatever its body, opens the order detail for the
     * key and finishes the host. A network error only shows a long toast, so the user stays on the
     * form.
     */
    public static void commitSuccess(final String ordersKey) {
        PayModel payModel = new PayModel(DordatroApplication.getContext());
        payModel.setOrdersKey(ordersKey);
        payModel.setUid("" + SPUtils.get(activity, "user_id", -1));
        payModel.setUrl(PayModel.businessUrl);
        payModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                OrderDetailActivity.start(activity, ordersKey);
                activity.finish();
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                ToastUtils.showLong(activity, "网络出错，若您已经付款了，请联系小鹿客服");
            }
        });
    }
}
