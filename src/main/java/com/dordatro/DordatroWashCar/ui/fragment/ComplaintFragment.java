/*
 * Lets the user type a complaint and submit it to the server. The commit button's click builds a
 * ComplaintModel from the stored user id and the typed text. Empty text is stopped with a toast;
 * anything else is sent with this fragment as the response callback. On success the "msg" field of
 * the JSON reply is shown and the host activity is finished. A malformed reply or a network
 * failure shows a failure toast and leaves the screen open.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.Http;
import com.dordatro.DordatroWashCar.model.ComplaintModel;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintFragment extends Fragment implements View.OnClickListener , Http.NetworkResponse{
    private Activity activity;
    private static String TAG = "ComplaintFragment";
    private TextView tv_complaint;
    private Button bottom_commit;
    private Context context;

    /**
     * The argument Bundle attached here is empty, and nothing in this class reads it.
     */
    public static ComplaintFragment newInstance() {
        ComplaintFragment fragment = new ComplaintFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ComplaintFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG,"test");
        // The context is captured once here; the click handler and both network callbacks use it
        // later, so they depend on onCreate having run first.
        context = getContext();
        // activity holds this instance's hosting activity and
        // is what onNetworkSuccess finishes.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        return inflater.inflate(R.layout.fragment_complaint, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedIn) {
        tv_complaint = (TextView) view.findViewById(R.id.tv_compliant);
        bottom_commit = (Button) view.findViewById(R.id.bottom_commit);
        // The click listener is attached only once the view exists, so submission is possible only
        // after onViewCreated.
        bottom_commit.setOnClickListener(this);
        super.onViewCreated(view, savedIn);
    }

    //ComplaintFragment正式显示
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bottom_commit:
                ComplaintModel complaintModel = new ComplaintModel(context);
                complaintModel.setUrl(ComplaintModel.userBehaviorUrl);
                // The id is read from shared preferences under "user_id", with -1 passed as the
                // default, and is turned into a string before being set.
                complaintModel.setUid(SPUtils.get(activity,"user_id",-1).toString());
                // Appending "" turns the view's CharSequence into a String for the model.
                complaintModel.setContent(tv_complaint.getText()+"");
                // Only exactly empty text is rejected, so whitespace-only text is still sent;
                // break leaves the switch without calling connectToNetwork.
                if(complaintModel.getContent().equals("")){
                    ToastUtils.showShort(context,"内容不能为空");
                    break;
                }
                complaintModel.connectToNetwork(this);
                break;
        }
    }

    @Override
    public void onNetworkSuccess(String response) {
        Log.i(TAG,"success");
        Log.i(TAG,response);
        try {

            JSONObject jsonObject = new JSONObject(response);
            // getString throws JSONException when "msg" is absent, so the catch shows the failure
            // toast and the activity is not finished. For example, the reply {"msg":"ok"} shows
            // "ok" and then closes the screen.
            String complaint_content = jsonObject.getString("msg");
            ToastUtils.showCustomToast(context,0,complaint_content);
            activity.finish();
        } catch (JSONException e) {
            ToastUtils.showCustomToast(context,0,"评论失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkFailed(VolleyError error) {
        Log.i(TAG,"complaint error");
        // The activity stays open on failure, so the typed text is kept and the user can press
        // commit again.
        ToastUtils.showCustomToast(context,0,"评论失败");
    }
}
