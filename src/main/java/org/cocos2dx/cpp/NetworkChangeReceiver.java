/*
 * On each network broadcast, calls AppActivity.getConnectivityStatusString and prints any
 * exception so it does not propagate.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		try
		{
			AppActivity.getConnectivityStatusString(context);
		} 
		catch (Exception e) {			
			e.printStackTrace();
		}
	}
}
