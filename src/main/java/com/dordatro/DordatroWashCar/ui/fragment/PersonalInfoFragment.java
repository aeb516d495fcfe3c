package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.connection.RequestUtils;
import com.dordatro.DordatroWashCar.connection.UserManager;
import com.dordatro.DordatroWashCar.model.UserInfoBean;
import com.dordatro.DordatroWashCar.ui.activity.ScoreStoreActivity;
import com.dordatro.DordatroWashCar.ui.activity.UpdateNickNameActivity;
import com.dordatro.DordatroWashCar.ui.activity.UpdatePhoneNumberActivity;
import com.dordatro.DordatroWashCar.ui.widget.SetHeadDialog;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息:头像、昵称、手机号码、积分,数据来自本地保存的用户信息
 */
public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PersonalInfoFragment";
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_LOCAL_PHOTO = 2;

    private Context context;
    private ImageView iv_head;
    private TextView tv_nickname;
    private TextView tv_phone;
    private TextView tv_score;
    private SetHeadDialog setHeadDialog;

    public static PersonalInfoFragment newInstance() {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        view.findViewById(R.id.rl_head).setOnClickListener(this);
        view.findViewById(R.id.rl_nickname).setOnClickListener(this);
        view.findViewById(R.id.rl_phone).setOnClickListener(this);
        view.findViewById(R.id.rl_score).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 修改昵称、手机号码之后回到这里时重新显示
        showUserInfo();
    }

    private void showUserInfo() {
        String nickname = (String) SPUtils.get(context, "user_nickname", "");
        if (TextUtils.isEmpty(nickname)) {
            nickname = "请添加昵称";
        }
        tv_nickname.setText(nickname);
        tv_phone.setText((String) SPUtils.get(context, "user_username", ""));
        tv_score.setText((String) SPUtils.get(context, "user_score", "0"));
        ImageLoader.getInstance().displayImage((String) SPUtils.get(context, "user_head", ""), iv_head, DordatroApplication.getDisPlayHeadOptionsRound());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                showSetHeadDialog();
                break;

            case R.id.rl_nickname:
                Intent nickname = new Intent(context, UpdateNickNameActivity.class);
                nickname.putExtra("nickname", (String) SPUtils.get(context, "user_nickname", ""));
                startActivity(nickname);
                break;

            case R.id.rl_phone:
                startActivity(new Intent(context, UpdatePhoneNumberActivity.class));
                break;

            case R.id.rl_score:
                startActivity(new Intent(context, ScoreStoreActivity.class));
                break;

            default:
                break;
        }
    }

    private void showSetHeadDialog() {
        setHeadDialog = new SetHeadDialog(context);
        setHeadDialog.setTakePhotoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeadDialog.dismiss();
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
            }
        });
        setHeadDialog.setLocalPhotoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeadDialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_LOCAL_PHOTO);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap head = null;
        try {
            if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null) {
                // 相机只返回缩略图
                head = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_LOCAL_PHOTO && data.getData() != null) {
                InputStream in = context.getContentResolver().openInputStream(data.getData());
                head = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (head != null) {
            updateHead(head);
        } else {
            ToastUtils.showShort(context, "读取图片失败");
        }
    }

    /**
     * 上传头像(jpg,Base64),成功后保存服务器返回的用户信息
     */
    private void updateHead(Bitmap head) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        head.compress(Bitmap.CompressFormat.JPEG, 80, out);
        String url = RequestUtils.getRequestUrl(RequestUtils.USERGROUP, RequestUtils.USERMETHOD_UPDATE_USER_HEAD,
                System.currentTimeMillis() / 1000, RequestUtils.getRandomInt());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", "" + SPUtils.get(context, "user_id", -1));
        params.put("head", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        UserManager.getInstance().doRequestNetWork(context, UserManager.POST, url, params,
                new UserManager.onSuccessListener() {
                    @Override
                    public Object doSuccess(String response) {
                        try {
                            if (RequestUtils.parseErrorInfo(response)) {
                                UserInfoBean mUserInfoBean = JSON.parseObject(response, UserInfoBean.class);
                                UserManager.refreshSaveUserInfo(context, mUserInfoBean.getData(), response);
                                if (isAdded()) {
                                    showUserInfo();
                                }
                            } else {
                                ToastUtils.showShort(context, "修改失败");
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(context, "修改失败");
                        }
                        return null;
                    }
                }, new UserManager.onErrorListener() {
                    @Override
                    public Object doError(VolleyError error) {
                        ToastUtils.showShort(context, "修改失败");
                        return null;
                    }
                });
    }
}
