package com.vallelor.ms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 通话状态接收者: when a call ends (the state goes back to idle), sends "com.action.makecall", which
 * takes the phone consultation on from DHZiXunActivity3 to the after-call screen.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
	private static final String TAG = "PhoneStateReceiver";

	/** The state of the last broadcast; the process starts with no call. */
	private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// A broadcast without a state extra is ignored and leaves lastState as it was.
		if (state == null) {
			return;
		}
		Log.i(TAG, "通话状态:" + lastState + " -> " + state);
		// Only a change from a non-idle state back to idle counts as a call end. Because lastState
		// starts idle, an idle broadcast with no call before it sends nothing.
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)
				&& !TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
			context.sendBroadcast(new Intent("com.action.makecall"));
		}
		lastState = state;
	}
}
