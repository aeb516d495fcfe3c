/*
 * Builds the settings screen. It shows the installed version name and routes taps to an update
 * check, image cache clearing, feedback, about and logout, while a checkbox turns JPush
 * notifications on or off. Logout and cache clearing first go through a CustomDialog kept in the
 * customDialog field, and only its positive button runs loginOut or clearCache. clearCache calls
 * isEmptyDir before and after asking ImageLoader to clear its disk cache, to choose which message
 * to show.
 */
package com.dordatro.DordatroWashCar.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.ui.activity.AboutUsActivity;
import com.dordatro.DordatroWashCar.ui.activity.QuickLoginActivity;
import com.dordatro.DordatroWashCar.ui.activity.SuggestFeedbackActivity;
import com.dordatro.DordatroWashCar.ui.widget.CustomDialog;
import com.dordatro.DordatroWashCar.utils.SPUtils;
import com.dordatro.DordatroWashCar.utils.ToastUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixdevia.update.UpdateHelper;

import java.io.File;

public class SettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "SettingFragment";
    private Context context;
    private Activity activity;
    /**
     * Both confirmation builders reuse this field, and their button listeners read it when
     * clicked, so they dismiss whichever dialog was built last.
     */
    private CustomDialog customDialog;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The version name is read from PackageManager for this app's own package and shown with a
        // V prefix; a NameNotFoundException shows a failure message instead.
        try {
            ((TextView) view.findViewById(R.id.tv_version)).setText("V" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            ((TextView) view.findViewById(R.id.tv_version)).setText("获取版本号失败");
        }
        view.findViewById(R.id.rl_update).setOnClickListener(this);
        view.findViewById(R.id.rl_clear_cache).setOnClickListener(this);
        ((CheckBox) view.findViewById(R.id.msg_check)).setChecked(!JPushInterface.isPushStopped(context));
        ((CheckBox) view.findViewById(R.id.msg_check)).setOnCheckedChangeListener(this);
        view.findViewById(R.id.rl_advice).setOnClickListener(this);
        view.findViewById(R.id.rl_about_us).setOnClickListener(this);
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
        ((Button) view.findViewById(R.id.bottom_btn)).setText(R.string.out_login);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_btn:
                showLoginOutDialog();
                break;

            case R.id.rl_update:
                checkUpdate();
                break;

            case R.id.rl_clear_cache:
                showClearDialog();
                break;

            case R.id.rl_advice:
                startActivity(new Intent(context, SuggestFeedbackActivity.class));
                break;


            case R.id.rl_about_us:
                startActivity(new Intent(context, AboutUsActivity.class));
                break;


            default:
                break;
        }
    }

    private void showLoginOutDialog() {
        // Only the message and buttons are set here; the positive button closes the dialog before
        // loginOut runs.
        customDialog = new CustomDialog(context);
        customDialog.setMsg(R.string.sure_login_out);
        customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                loginOut();
            }
        });
    }

    private void loginOut() { //退出登录
        // Stores -1 under user_id through SPUtils. The host activity finishes before
        // QuickLoginActivity starts, so pressing back from the login screen does not return to
        // settings.
        SPUtils.put(context, "user_id", -1);
        ToastUtils.showCustomToast(context, 0, "退出登陆");
        activity.finish();
        startActivity(new Intent(context, QuickLoginActivity.class));
    }


    private void showClearDialog() {
        customDialog = new CustomDialog(context);
        customDialog.setMsg(R.string.sure_to_clear_cache);
        customDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.setPositiveButton(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                SettingFragment.this.clearCache();
            }
        });
    }

    private void clearCache() {
        try {
            DiskCache dc = ImageLoader.getInstance().getDiskCache();
            // If the directory holds nothing but journal files, nothing is cleared and the user is
            // told so.
            if (isEmptyDir(dc.getDirectory())) {
                ToastUtils.showShort(context, "很干净,不用清理了!");
            } else {
                File file = dc.getDirectory();
                // 清除磁盘中的缓存
                ImageLoader.getInstance().clearDiskCache();
                // Success is reported only when just journal files remain after clearing;
                // otherwise no message appears. Any exception in the block, including one from a
                // null directory, shows the failure toast.
                if (isEmptyDir(file)) {
                    ToastUtils.showShort(context, "删除成功");
                }
            }

        } catch (Exception ex) {
            ToastUtils.showShort(context, "清理失败");
        }
    }

    // LruDiskCache keeps its journal files in the directory, so only the other files count.
    private static boolean isEmptyDir(File dir) {
        // list returns null when dir is not a readable directory, and that counts as empty. For
        // example, journal and journal.bkp give true, but journal plus one image file gives false.
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                if (!name.startsWith("journal")) {
                    return false;
                }
            }
        }
        return true;
    }

    private void checkUpdate() {
        String url = "http://app-service.example//Public/verify_version?type=1";
        // The helper asks the version endpoint, tells the user when a newer version exists and
        // installs it without asking.
        UpdateHelper updateHelper = new UpdateHelper.Builder(context)
                .checkUrl(url)
                .isAutoInstall(true)
                .isHintNewVersion(true)
                .build();
        updateHelper.check();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking resumes JPush and unchecking stops it; each change shows a custom toast, with
        // style 0 for on and 1 for off.
        if (isChecked){
            JPushInterface.resumePush(context);
            ToastUtils.showCustomToast(context,0,"开启通知");
        }else {
            JPushInterface.stopPush(context);
            ToastUtils.showCustomToast(context,1,"关闭通知");
        }
    }


}
