/*
 * Broadcast receiver that logs the intent's net_status extra, then has TKnockActivity run cleanUp
 * before updateNetworkStatus.
 */
package com.dratador.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

final class NetworkStatusReceiver extends NetworkReceiver {
	final TKnockActivity activity;
	
	NetworkStatusReceiver(TKnockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("TKnockActivity", "net_status: " + bundle.getString("net_status"));
		
		// Both calls are static, so the stored activity reference is not used here.
		TKnockActivity.cleanUp();
		TKnockActivity.updateNetworkStatus();
	}
}
