/*
 * Opens ShareSDK's one-key share panel with an invitation text built from the stored user id and a
 * fixed share-page link. For WeChat Moments, a callback replaces the title, sets a share type and
 * attaches a bundled image. makeShare has to run first, because it sets the static context and uid
 * that showShare and the callback read.
 */
package com.dordatro.DordatroWashCar.share;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.utils.SPUtils;

/**
 * 一键分享
 */
public class Share {

    private static final String SHARE_URL = "http://share.example/beta/share_page.html";

    private static Context mContext;
    private static String uid;


    public static void makeShare(Context mContext) {
        // Storing the application context rather than the caller's keeps this static field from
        // pointing at an activity. The callback later uses it to load the image.
        Share.mContext = mContext.getApplicationContext();
        // With no stored user_id the default -1 gives uid "-1", which then appears as the
        // invitation code in the share text.
        uid = ""+ SPUtils.get(Share.mContext, "user_id" ,-1);
        showShare(mContext);
    }

    private static void showShare( Context context) {
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The same text serves as both the share text and the comment, so the uid shows up in
        // both.
        String shareText = "我用了大象洗车上门服务，洗车真干净，欢迎大家下载app注册哦，填写邀请码优惠更多，我的邀请码是："+uid+"。下载链接为：http://share.example/beta/share_page.html";
        oks.setTitle(context.getString(R.string.share_to));
        oks.setTitleUrl(SHARE_URL);
        oks.setText(shareText);
        oks.setUrl(SHARE_URL);
        oks.setComment(shareText);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(SHARE_URL);

        // 点击分享的消息回调
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
//				 仅在微信朋友圈分享时设置该参数
                if ("WechatMoments".equals(platform.getName())) {
                    String title = "大象上门洗车，首单只需5元～";
                    paramsToShare.setTitle(title);
                    paramsToShare.setShareType(4);
                    paramsToShare.setImageData(BitmapFactory.decodeResource(mContext.getResources() ,R.drawable.waiting_order));
                }
            }
        });

        // 启动分享GUI
        oks.show(context);
    }
}
