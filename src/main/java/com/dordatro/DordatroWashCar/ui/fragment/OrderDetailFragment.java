/*
 * Shows one car-wash order and lets the user act on it: pay again, cancel, rate the worker, see
 * the worker, call support or the worker, or complain. After the view is built, initOrderDetail
 * fetches the order by the saved user id and the order key from the arguments. Its reply fills the
 * text views, the shared washRecordData and washWorkerData objects and PAY_TYPE, then picks which
 * panels and step markers to show from the order state. onClick later reads those shared objects,
 * so their values always come from the last reply. The pay button posts a repay request with this
 * fragment as listener; its reply starts PayManager, which reports back through paySuccess or
 * payFailed.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.OrderDetailModel;
import com.dordatro.DordatroWashCar.model.PayModel;
import com.dordatro.DordatroWashCar.model.WashRecordData;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.pay.PayListener;
import com.dordatro.DordatroWashCar.pay.PayManager;
import com.dordatro.DordatroWashCar.ui.activity.ComplaintActivity;
import com.dordatro.DordatroWashCar.ui.activity.MainActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkInfoActivity;
import com.dordatro.DordatroWashCar.ui.activity.WorkerAppraiseActivity;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends Fragment implements View.OnClickListener,PayListener, Http.NetworkResponse {
    private static final String TAG = "OrderDetailFragment";
    private static final String ORDERS_KEY = "orders_key";
    /**
     * Static, so every instance of this fragment shares it: onCreate of the most recently created
     * instance sets it, and the cancel thread, the comment button and the pay calls use it.
     */
    private static Activity activity;
    /**
     * The "data" object of the latest order-detail reply, kept in a static field shared by all
     * instances.
     */
    private static JSONObject data;
    private static String worker_phone;//师傅电话
    /**
     * Filled from each order-detail reply and read by the cancel, comment and repay actions. If an
     * action runs before any reply, it reads the fields of a fresh default instance.
     */
    private static WashRecordData washRecordData = new WashRecordData();//洗车记录
    private static WashWorkerData washWorkerData = new WashWorkerData();//洗车师傅
    /**
     * Raw body of the latest order-detail reply; it is stored before parsing starts, so it keeps
     * the body even when parsing fails.
     */
    private static String RESPONSE;//json数据
    /**
     * Payment channel from the latest reply: 1 is WeChat, 2 is Alipay, 3 is balance.
     * onNetworkSuccess passes it to PayManager.pay, so a repay uses the channel the order was
     * first placed with.
     */
    private static int PAY_TYPE;//支付类型
    private TextView order_top;//订单开始布局状态
    private RelativeLayout rl_one;
    private RelativeLayout rl_two;
    private RelativeLayout rl_four;
    private RelativeLayout rl_five;
    private LinearLayout ll_woker_detail;//底部师傅信息明细布局
    private LinearLayout ll_woker_left; //师傅信息明细左侧布局
    private LinearLayout ll_bottom; //底部布局
    private LinearLayout ll_to_pay;
    private TextView tv_title_content;//第二个布局开始布局状态
    private TextView first_state_text;//第一状态数据
    private View first_state_line;//第一个状态的底部线
    private TextView second_state;//第二个状态
    private TextView second_state_text;//第二状态的数据
    private View second_state_line;//第二个状态底部线
    private TextView three_state;//第三个状态
    private TextView three_state_text;//第三个状态的数据
    private TextView tv_worker_name;//洗车员名字
    private TextView tv_car_count_text;//洗车员洗车超过数量
    private TextView tv_point_text;//洗车员被的点赞
    private TextView tv_uname;//下单洗车人
    private TextView tv_phone;//下单洗车人电话
    private TextView tv_address_text;//下单洗车人地址
    private TextView tv_create_time;//下单洗车时间
    private TextView tv_pay_type;//支付类型
    private TextView tv_carinfo;//车辆信息
    private TextView tv_paymoney;//支付金额;
    private TextView tv_orders_key;//订单号
    private Button order_cancer;//取消订单
    private Button btn_again_order;//再次预约
    private Button bt_to_pay;//底部的支付按钮
    private Button bt_to_comment;//已洗车，去评论按钮
    private ImageButton btn_dial_phone;//拨打电话按钮
    private ProgressDialog progressDialog;
    private String orders_key;
    private Context context;
    /**
     * Logged-in user id read from SPUtils in onCreate; it is -1 when no "user_id" is stored, and
     * is then sent as "-1".
     */
    private int uid;
    private LinearLayout button_custom_call;//连系客服
    private LinearLayout button_complaint;//我要吐槽
    private CustomDialog customDialog;

    /**
     * Binds every view from the inflated layout and registers this fragment as the click listener
     * for the eight clickable views that onClick dispatches on. It must run before
     * initOrderDetail, because the reply callback writes straight into these fields.
     */
    private void initUI(View view){
        Log.i(TAG, "initUI");

        rl_one = (RelativeLayout) view.findViewById(R.id.rl_one);
        rl_two = (RelativeLayout) view.findViewById(R.id.rl_two);
        rl_four = (RelativeLayout) view.findViewById(R.id.rl_four);
        rl_five = (RelativeLayout) view.findViewById(R.id.rl_five);

        ll_woker_detail = (LinearLayout) view.findViewById(R.id.ll_woker_detail);
        ll_woker_left = (LinearLayout) view.findViewById(R.id.ll_woker_left);
        ll_woker_left.setOnClickListener(this);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_to_pay = (LinearLayout) view.findViewById(R.id.ll_to_pay);
        order_top = (TextView) view.findViewById(R.id.order_top);
        tv_title_content = (TextView) view.findViewById(R.id.tv_title_content);
        first_state_text = (TextView) view.findViewById(R.id.first_state_text);
        first_state_line = view.findViewById(R.id.first_state_line);
        second_state = (TextView) view.findViewById(R.id.second_state);
        second_state_text = (TextView) view.findViewById(R.id.second_state_text);
        second_state_line = view.findViewById(R.id.second_state_line);
        three_state = (TextView) view.findViewById(R.id.three_state);
        three_state_text = (TextView) view.findViewById(R.id.three_state_text);
        tv_worker_name = (TextView) view.findViewById(R.id.tv_worker_name);
        tv_car_count_text = (TextView) view.findViewById(R.id.tv_car_count_text);
        tv_point_text = (TextView) view.findViewById(R.id.tv_point_text);
        tv_uname = (TextView) view.findViewById(R.id.tv_uname);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_address_text = (TextView) view.findViewById(R.id.tv_address_text);
        tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        tv_carinfo = (TextView) view.findViewById(R.id.tv_car_info);
        tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
        tv_orders_key = (TextView) view.findViewById(R.id.tv_orders_key);
        order_cancer = (Button) view.findViewById(R.id.order_cancer);
        order_cancer.setOnClickListener(this);
        btn_again_order = (Button) view.findViewById(R.id.btn_again_order);
        btn_again_order.setOnClickListener(this);
        bt_to_pay = (Button) view.findViewById(R.id.bottom_btn);
        bt_to_pay.setOnClickListener(this);
        bt_to_comment = (Button) view.findViewById(R.id.bt_to_comment);
        bt_to_comment.setOnClickListener(this);
        btn_dial_phone = (ImageButton) view.findViewById(R.id.btn_dial_phone);
        btn_dial_phone.setOnClickListener(this);

        button_custom_call = (LinearLayout) view.findViewById(R.id.button_custom_call);
        button_custom_call.setOnClickListener(this);

        button_complaint = (LinearLayout) view.findViewById(R.id.button_complaint);
        button_complaint.setOnClickListener(this);

    }

    /**
     * Stores the order key in the arguments bundle so onViewCreated can read it back under
     * ORDERS_KEY.
     */
    public static OrderDetailFragment newInstance(String orders_key) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString(ORDERS_KEY, orders_key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "test");
        context = getContext();
        activity = getActivity();
        // SPUtils.get is given -1 as the default, so the cast to Integer needs the stored
        // "user_id" to be an Integer.
        uid = (Integer) SPUtils.get(context, "user_id", -1);
        // Created once here so onNetworkSuccess can show it and onResume can dismiss it.
        progressDialog = new ProgressDialog(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_orderdetail, container, false);
    }

    /**
     * Sends one order-detail request for uid and orders_key. The anonymous listener parses the
     * reply, fills the views and shared data objects, and then sets the step display for the order
     * state. A failed request is only logged, so the screen keeps its earlier contents.
     */
    private void initOrderDetail(Context context, String uid, String orders_key) {
        Log.i(TAG, "initOrderDetail");
        OrderDetailModel orderDetailModel = new OrderDetailModel(context);
        orderDetailModel.setUrl(OrderDetailModel.openOrderDetail);
        orderDetailModel.setUid(uid);
        orderDetailModel.setOrders_key(orders_key);
        // The reply goes to this anonymous listener, not to the fragment's own onNetworkSuccess;
        // that one is kept for the repay request.
        orderDetailModel.connectToNetwork(new Http.NetworkResponse() {
            @Override
            public void onNetworkSuccess(String response) {
                Log.i(TAG, "response: " + response);
                // A screen closed before the reply has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                // Saved before parsing, so a reply with a parse error still replaces the earlier
                // body.
                RESPONSE = response;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject and getString throw JSONException when a key is missing. The
                    // catch block below then stops all later view updates for this reply.
                    data = jsonObject.getJSONObject("data");
                    Log.i(TAG, "data: " + data);
                    String  wid = data.getString("wid");
                    Log.i(TAG,"wid:"+wid);

                    String head = null;
                    String status = null;
                    String truename = null;
                    String wcars = null;
                    String level = null;

                    // A wid of 0 means no worker is assigned yet, so the "worker" object is read
                    // only when wid is not 0. Otherwise head, status, truename, wcars and level
                    // stay null.
                    if(Integer.parseInt(wid) !=0){
                        JSONObject worker = data.getJSONObject("worker");
                        Log.i(TAG, "worker: " + worker);
                        status = worker.getString("status");
                        worker_phone = worker.getString("username");//师傅电话
                        truename = worker.getString("truename");//师傅名字
                        tv_worker_name.setText(truename);
                        wcars = worker.getString("wcars");//师傅洗车数量
                        tv_car_count_text.setText(wcars + "辆");
                        level = worker.getString("level");//师傅评论等级
                        tv_point_text.setText(level);
                        head = worker.getString("head");//师傅头像
                    }

                    //洗车订单
                    String state =data.getString("state");
                    // These locals uid and orders_key hide the fields of the same name inside this
                    // block, so the values from the reply are used here.
                    String uid = data.getString("uid");
                    String id = data.getString("id");
                    String uname = data.getString("uname");
                    tv_uname.setText(uname);
                    String phone = data.getString("phone");
                    tv_phone.setText(phone);
                    String address = data.getString("address");
                    tv_address_text.setText(address);
                    String create_time = data.getString("create_time");
                    // create_time comes in seconds and is multiplied by 1000 for the millisecond
                    // formatter; for example, "60" becomes 60000 ms.
                    tv_create_time.setText(FormatUtils.getFormatDate2MinuteHasYear(Long.parseLong(create_time)*1000));
                    String pay_type = data.getString("pay_type");
                    // Stored before the switch. A value outside 1 to 3 still reaches PAY_TYPE, but
                    // the label then keeps its earlier text.
                    PAY_TYPE = Integer.parseInt(pay_type);
                    switch (Integer.parseInt(pay_type)) {
                        case 1:
                            tv_pay_type.setText("微信支付");
                            break;
                        case 2:
                            tv_pay_type.setText("支付宝支付");
                            break;
                        case 3:
                            tv_pay_type.setText("余额支付");
                            break;
                        default:
                            break;
                    }
                    String carinfo = data.getString("carinfo");
                    tv_carinfo.setText(carinfo);
                    String paymoney = data.getString("paymoney");
                    tv_paymoney.setText(paymoney);
                    String orders_key = data.getString("orders_key");
                    tv_orders_key.setText(orders_key);
                    // These five fields are set on every reply. The worker fields and the state
                    // below are set only when a worker exists, so otherwise they keep their values
                    // from an earlier reply.
                    washRecordData.setWid(Integer.parseInt(wid));
                    washRecordData.setUid(Integer.parseInt(uid));
                    washRecordData.setId(Integer.parseInt(id));
                    washRecordData.setCreate_time(Long.parseLong(create_time));
                    washRecordData.setOrders_key(orders_key);


                    if(Integer.parseInt(wid) !=0){

                        washRecordData.setHead(head);
                        washRecordData.setTruename(truename);
                        // The job number is "1000" followed by wid; for example, wid "7" gives
                        // "10007". The same rule is used for washWorkerData below.
                        washRecordData.setJob_number("1000"+wid);
                        washRecordData.setState(Integer.parseInt(state));

                        //wash worker data
                        washWorkerData.setWcars(Integer.parseInt(wcars));
                        washWorkerData.setId(Integer.parseInt(wid));
                        washWorkerData.setStatus(Integer.parseInt(status));
                        washWorkerData.setLevel(Double.parseDouble(level));
                        washWorkerData.setHead(head);
                        washWorkerData.setJob_number("1000" + wid);
                        washWorkerData.setTruename(truename);

                    }


                    // Each case only changes the views it names. Every other view keeps what the
                    // layout or an earlier reply gave it, so a refresh that moves from state "0"
                    // to another state does not undo the visibility changes of case "0".
                    switch (state) {
                        // State "0": the pay bar with the pay button is shown, the worker and
                        // bottom panels are hidden, and the second and third steps are greyed out.
                        case "0":
                            rl_one.setVisibility(View.VISIBLE);
                            rl_two.setVisibility(View.GONE);
                            rl_five.setVisibility(View.GONE);
                            ll_woker_detail.setVisibility(View.GONE);
                            ll_bottom.setVisibility(View.GONE);
                            ll_to_pay.setVisibility(View.VISIBLE);
                            bt_to_pay.setText(R.string.to_pay);

                            order_top.setText(R.string.order_wait_pay);
                            first_state_text.setText(R.string.order_wait_pay);
                            first_state_line.setBackgroundColor(getResources().getColor(R.color.grey));
                            second_state.setBackground(getResources().getDrawable(R.drawable.grey_oval_shape));
                            second_state_text.setText(R.string.order_wait);
                            second_state_line.setBackgroundColor(getResources().getColor(R.color.grey));
                            three_state.setBackground(getResources().getDrawable(R.drawable.grey_oval_shape));
                            three_state_text.setText(R.string.car_wait_wash);
                            break;

                        // State "1" with no worker hides the worker panel and greys the second
                        // step. With a worker, nothing is changed beyond the fields already filled
                        // above.
                        case "1":
                            if(Integer.parseInt(wid) ==0){
                                Log.i(TAG, "no worker");
                                rl_five.setVisibility(View.GONE);
                                ll_woker_detail.setVisibility(View.GONE);
                                order_top.setText(R.string.order_finished);
                                first_state_line.setBackgroundColor(getResources().getColor(R.color.grey));
                                second_state.setBackground(getResources().getDrawable(R.drawable.grey_oval_shape));
                                second_state_text.setText(R.string.order_wait);
                            }else{
                                Log.i(TAG, "has worker");
                            }
                            break;

                        // State "8" matches on purpose, so it leaves the layout unchanged and does
                        // not reach the default log line.
                        case "8":
                            break;

                        // State "2" only updates the titles and step texts; no colour or
                        // visibility is changed.
                        case "2":
                            order_top.setText(R.string.car_wash_ing);
                            tv_title_content.setText(R.string.worker_wash_info);
                            first_state_text.setText(R.string.order_finished);
                            second_state_text.setText(R.string.car_wash_ing);
                            three_state_text.setText(R.string.car_wash_finished);

                            break;
                        // State "3" turns the third step green and shows rl_four.
                        case "3":
                            order_top.setText(R.string.car_wash_finished);
                            tv_title_content.setText(R.string.worker_finished_info);
                            second_state_line.setBackgroundColor(getResources().getColor(R.color.map_flag_green));
                            three_state.setBackground(getResources().getDrawable(R.drawable.green_oval_shape));
                            three_state_text.setText(R.string.car_wash_finished);
                            rl_four.setVisibility(View.VISIBLE);
                            break;

                        // State "4" turns the third step green like state "3", but leaves rl_four
                        // as it was.
                        case "4":
                            order_top.setText(R.string.had_comment);
                            tv_title_content.setText(R.string.thanks_your_comment);
                            first_state_text.setText(R.string.order_received);
                            second_state_text.setText(R.string.car_wash_finished);
                            second_state_line.setBackgroundColor(getResources().getColor(R.color.map_flag_green));
                            three_state.setBackground(getResources().getDrawable(R.drawable.green_oval_shape));
                            three_state_text.setText(R.string.had_comment);
                            break;

                        default:
                            Log.i(TAG, "解析状态出错");
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "response parse error");
                }
            }

            @Override
            public void onNetworkFailed(VolleyError error) {
                Log.i(TAG, "error: " + error);
            }
        });

    }

    /**
     * The arguments must hold ORDERS_KEY (newInstance sets it). initUI runs before the request,
     * because the reply writes into the bound views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onViewCreated");
        orders_key = getArguments().getString(ORDERS_KEY);
        Log.i(TAG,"orders_key"+orders_key);
        initUI(view);
        // uid + "" turns the int into a String; for example, 42 becomes "42".
        initOrderDetail(context, uid + "", orders_key);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one just after onViewCreated, so the first
        // display sends two detail requests. Coming back from payment, rating or complaint screens
        // reloads the order.
        initOrderDetail(context, uid + "", orders_key);
        // Hides the progress dialog that onNetworkSuccess opened before leaving for the payment
        // flow.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }

    }

    /**
     * Dispatches on view id. Most actions read the static washRecordData, washWorkerData and
     * worker_phone, so they act on the order from the latest detail reply.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG,"onClick");
        switch (v.getId()){

            // Repay request built from the saved order's id, user id and key; this fragment
            // receives the reply in onNetworkSuccess or onNetworkFailed.
            case R.id.bottom_btn://支付订单
                PayModel payModel = new PayModel(context);
                payModel.setUrl(PayModel.orderRePayUrl);
                payModel.setOid(washRecordData.getId());
                payModel.setUid(Integer.toString(washRecordData.getUid()));
                payModel.setOrdersKey(washRecordData.getOrders_key());
                payModel.connectToNetwork(this);
                break;

            case R.id.button_complaint://我要吐槽
                Intent intentComplaint = new Intent(context,ComplaintActivity.class);
                startActivity(intentComplaint);
                break;

            case R.id.button_custom_call:
                Log.i(TAG,"联系客服");
                Intent intentCallService = new Intent(Intent.ACTION_CALL, Uri.parse("tel:010000000000"));
                startActivity(intentCallService);
                break;

            // A confirm dialog; confirming deletes the order through UserManager and then closes
            // the host activity after a delay.
            case R.id.order_cancer://取消订单
                Log.i(TAG,"取消订单");
                if( washRecordData != null){

                    try {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("温馨提示:");
                    dialog.setMessage("确定要取消该订单吗?");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete is started before the dialog closes.
                            toDelete(washRecordData);
                            dialog.dismiss();
                            // close the screen after a short delay
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // 3000 ms, that is three seconds, pass between sending the
                                        // delete and finishing the static activity.
                                        Thread.sleep(3000);
                                        activity.finish();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }

                        // Builds a "User"/"washer_orders_delete" request URL from the current Unix
                        // time in seconds and a random int, with the order's uid and oid as
                        // parameters. UserManager sends the request.
                        private void toDelete(WashRecordData data) {
                            String url = RequestUtils.getRequestUrl("User", "washer_orders_delete",
                                    (System.currentTimeMillis() / 1000), RequestUtils.getRandomInt());

                            Map<String, String> params = new HashMap<>();
                            params.put("uid", data.getUid() + "");
                            params.put("oid", data.getId() + "");
                            UserManager.getInstance().cancelOrderDetail(context, url, params, data);
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Any exception thrown while building or showing the dialog is dropped by the
                    // empty catch, so the click then has no visible effect.
                    dialog.show();
                    } catch (Exception e) {
                    }
                }
                break;


            // Opens MainActivity so the user can book again; this screen stays on the back stack.
            case R.id.btn_again_order://再次下单
                Intent intentWashAgain = new Intent(context,MainActivity.class);
                startActivity(intentWashAgain);
                break;

            case R.id.bt_to_comment://订单状态评论

                Log.i(TAG,"去评论");
                Intent intentCommont = new Intent(context,WorkerAppraiseActivity.class);
                // Passes the whole saved order to the rating screen under "data". The host
                // activity is finished right after the start, so going back does not return here.
                intentCommont.putExtra("data",washRecordData);
                context.startActivity(intentCommont);
                activity.finish();
                break;

            case R.id.ll_woker_left://点击师傅一栏布局的左侧进入师傅信息
                Intent intentWokerInfo = new Intent(context,WorkInfoActivity.class);
                // Passes the saved worker. If the current order has no worker, it holds values
                // from the last reply that had one, or the defaults of a fresh instance.
                intentWokerInfo.putExtra("washWorkerData",washWorkerData);
                startActivity(intentWokerInfo);
                break;

            case R.id.btn_dial_phone://拨打洗车员电话
                Log.i(TAG,"联系师傅");
                // Dials worker_phone, which is set only by a reply whose wid is not 0; this case
                // then falls through into default, which does nothing.
                Intent intentCallWorker = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + worker_phone));
                startActivity(intentCallWorker);
            default:
                break;
        }

    }

    /**
     * 支付成功回调
     */
    @Override
    public void paySuccess(String ordersKey) {
        // Hands the paid order key and the static activity to PayManager, which carries out the
        // steps that follow a successful payment.
        PayManager.paySuccess(ordersKey,activity);
    }

    /**
     * 支付失败回调
     * @param resultStatus
     */
    @Override
    public void payFailed(String resultStatus) {}

    /**
     * 重新支付请求成功后显示进度框并发起支付
     * @param response
     */
    @Override
    public void onNetworkSuccess(String response) {
        // Shown before PayManager.pay takes over, and dismissed in onResume when the user comes
        // back.
        progressDialog.setMessage("正在进入安全支付环境...");
        progressDialog.show();
        // The raw repay reply is passed on unparsed, along with PAY_TYPE from the latest detail
        // reply, so the payment channel matches the order.
        PayManager.pay(activity,response,this,PAY_TYPE,1);
    }

    /**
     * 网络失败
     * @param error
     */
    @Override
    public void onNetworkFailed(VolleyError error) {
        // Only the repay request reports here; a failed detail request goes to the anonymous
        // listener in initOrderDetail, which only logs it.
        ToastUtils.showCustomToast(context, 1, "联网出错，请检查网络！");
    }

}
