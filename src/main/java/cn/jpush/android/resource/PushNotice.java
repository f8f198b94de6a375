package cn.jpush.android.resource;

/**
 * A notice (token, action, version) the SDK waits for: pending until it is delivered.
 */
public class PushNotice {
	public String token;
	public String action;
	public String version;
	/**
	 * pending and delivered are kept by NoticeStore under the token.
	 */
	public boolean pending;
	public boolean delivered;
}
