// Stand-in for ShareSDK's OnekeyShare (the one-tap share screen). It is a stand-in, not the real
// SDK class: the setters store the share content, and show(Context) lets the app's
// ShareContentCustomizeCallback adjust it for the platform "Android" (Android's own share
// chooser, the only platform here), then hands title, text and url to that chooser
// (Intent.ACTION_SEND, text/plain), started as a new task.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
	/** Name of the one platform the stand-in shares to: Android's share chooser. */
	private static final String PLATFORM_NAME = "Android";

	private String title;
	private String titleUrl;
	private String text;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private String imageUrl;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Show as a dialog rather than a full screen (the chooser is always a dialog here). */
	public void setDialogMode() {
		dialogMode = true;
	}

	/** Do not use platform apps' single sign-on (the stand-in signs in nowhere). */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** Opens Android's share chooser with the title, text and url. */
	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setTitleUrl(url != null ? url : titleUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(context, PLATFORM_NAME), params);
		}

		String shareText = params.getText() != null ? params.getText() : "";
		String shareUrl = params.getTitleUrl();
		if (shareUrl != null && shareUrl.length() > 0 && !shareText.contains(shareUrl)) {
			shareText = shareText.length() > 0 ? shareText + "\n" + shareUrl : shareUrl;
		}

		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TITLE, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, shareText);
		Intent chooser = Intent.createChooser(send, params.getTitle());
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
