// Stand-in for the JPush SDK's JPushLocalNotification: a plain holder for a local notification
// that JPushInterface.addLocalNotification posts. It is a stand-in, not the real SDK class; it
// keeps only the setters the app calls, plus the getters JPushInterface reads to post it.
package cn.jpush.android.data;

public class JPushLocalNotification {
	private long builderId;
	private String content = "";
	private String title = "";
	private long notificationId;
	private long broadcastTime;
	private String extras = "";

	/** Notification style id (kept; the stand-in has a single style). */
	public void setBuilderId(long builderId) {
		this.builderId = builderId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Id of the posted notification; also handed back as the message id when it is opened. */
	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	/** Wall-clock time (milliseconds since 1970) to show the notification; a past time means now. */
	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	/** JSON text handed back as the extras when the notification is opened. */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	public String getExtras() {
		return extras;
	}
}
