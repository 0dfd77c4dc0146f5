package com.vallelor.ms.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.vallelor.ms.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 广播接收者: a custom message goes on to the main screen's receiver; a notification about a
 * consultation (extras such as {"123":"1"}, thread id to type) shows FloatWindowService.
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.i(TAG, "通知: " + bundle.getString(JPushInterface.EXTRA_ALERT) + " extras: " + extras);
			// Only a notification whose extras hold a thread id is about a consultation.
			if (hasExtras(extras)) {
				Intent service = new Intent(context, FloatWindowService.class);
				// The whole bundle goes on, so the service sees the same extras and alert text.
				service.putExtras(bundle);
				context.startService(service);
			}
		}
	}

	/**
	 * 发送消息到 MainActivity, only while it is showing, as the JPush sample does.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		// While the main screen is not in front, the custom message is dropped.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			// KEY_EXTRAS is set only for a non-empty JSON object, so the receiver gets null
			// otherwise.
			if (hasExtras(extras)) {
				msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
			}
			context.sendBroadcast(msgIntent);
		}
	}

	/**
	 * True for a JSON object with at least one key.
	 */
	private boolean hasExtras(String extras) {
		if (ExampleUtil.isEmpty(extras)) {
			return false;
		}
		try {
			// "{}" gives 0 keys and so false. A JSON array or malformed text throws and also gives
			// false.
			return new JSONObject(extras).length() > 0;
		} catch (JSONException e) {
			return false;
		}
	}
}
