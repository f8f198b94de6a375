package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.Bootstrap;
import cn.jpush.android.util.DeviceUtils;

public final class JPushInterface {

	// Called by every screen: starts PushService when the app is set up for push.
	public static void init(Context context) {
		// Bootstrap runs on every call, even when the environment check that follows fails.
		Bootstrap.init(context);
		if (DeviceUtils.checkPushEnvironment(context)) {
			context.startService(new Intent(context, PushService.class));
		}
	}
}
