// Stand-in for the ixdevia UpdateHelper library (app update check). It is a stand-in, not the
// real library. check() fetches checkUrl with an HTTP GET on a background thread and reads a
// JSON reply of this form (the project's own server stand-in answers it this way):
//
//   {"err":["100","ok"],"data":{"versionCode":2,"versionName":"1.1",
//     "url":"http://...apk","content":"..."}}
//
// data.versionCode (int) is compared with the app's own versionCode; data.versionName,
// data.url and data.content are optional. A reply without "data" means no newer version.
// Back on the main thread: a newer version shows an AlertDialog ("发现新版本", with the
// version name and content; its positive button opens data.url with Intent.ACTION_VIEW when
// there is one). Otherwise, only with isHintNewVersion(true), a Toast "已是最新版本"; a failed
// request (network error, HTTP status other than 200, unreadable JSON) with
// isHintNewVersion(true) shows a Toast "检查更新失败".
package com.ixdevia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateHelper {
	private static final String TAG = "UpdateHelper";
	private static final int TIMEOUT_MS = 10000;

	private final Context context;
	private final String checkUrl;
	private final boolean autoInstall;
	private final boolean hintNewVersion;

	private UpdateHelper(Builder builder) {
		this.context = builder.context;
		this.checkUrl = builder.checkUrl;
		this.autoInstall = builder.autoInstall;
		this.hintNewVersion = builder.hintNewVersion;
	}

	public static class Builder {
		private final Context context;
		private String checkUrl;
		private boolean autoInstall;
		private boolean hintNewVersion;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder checkUrl(String url) {
			this.checkUrl = url;
			return this;
		}

		/** Kept as a setting; the stand-in only offers the download link, it installs nothing. */
		public Builder isAutoInstall(boolean autoInstall) {
			this.autoInstall = autoInstall;
			return this;
		}

		/** Whether to tell the user (Toast) when there is no newer version or the check failed. */
		public Builder isHintNewVersion(boolean hintNewVersion) {
			this.hintNewVersion = hintNewVersion;
			return this;
		}

		public UpdateHelper build() {
			return new UpdateHelper(this);
		}
	}

	/** Starts the check; the answer is shown on the main thread. */
	public void check() {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject data = null;
				boolean failed = false;
				try {
					JSONObject reply = new JSONObject(fetch(checkUrl));
					data = reply.optJSONObject("data");
				} catch (IOException | JSONException | RuntimeException e) {
					Log.w(TAG, "update check failed: " + e);
					failed = true;
				}
				final JSONObject result = data;
				final boolean error = failed;
				main.post(new Runnable() {
					@Override
					public void run() {
						showResult(result, error);
					}
				});
			}
		}, "UpdateHelper").start();
	}

	private static String fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private void showResult(JSONObject data, boolean failed) {
		if (failed) {
			if (hintNewVersion) {
				Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (data != null && data.optInt("versionCode", 0) > currentVersionCode()) {
			showNewVersionDialog(data.optString("versionName", ""), data.optString("content", ""),
					data.optString("url", ""));
		} else if (hintNewVersion) {
			Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("deprecation")
	private int currentVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNewVersionDialog(String versionName, String content, final String url) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		StringBuilder message = new StringBuilder("新版本：").append(versionName);
		if (content.length() > 0) {
			message.append('\n').append(content);
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(message.toString());
		if (url.length() > 0) {
			dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (!(context instanceof Activity)) {
						view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(view);
				}
			});
			dialog.setNegativeButton("以后再说", null);
		} else {
			dialog.setPositiveButton("确定", null);
		}
		dialog.show();
	}
}
