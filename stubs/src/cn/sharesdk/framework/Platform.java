// Stand-in for ShareSDK's Platform (one social platform such as "Wechat" or "QQ"). It is a
// stand-in, not the real SDK class: a platform is a name plus the signed-in account kept for
// it in preferences; ShareParams holds what is shared to it.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

public class Platform {
	private final Context context;
	private final String name;

	public Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Forgets the account signed in on this platform (its saved preferences). */
	public void removeAccount(boolean removeCookie) {
		if (context != null) {
			context.getSharedPreferences("sharesdk_" + name, Context.MODE_PRIVATE).edit().clear().apply();
		}
	}

	/** What is shared to a platform; a callback may change it before sharing. */
	public static class ShareParams {
		private String title;
		private String titleUrl;
		private String text;
		private int shareType;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getTitleUrl() {
			return titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		/** Kind of content (4 = web page in the app's calls). */
		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
