// Stand-in for ShareSDK's PlatformActionListener: the callback for the end of a platform action
// (share, sign-in). It is a stand-in, not the real SDK interface.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
