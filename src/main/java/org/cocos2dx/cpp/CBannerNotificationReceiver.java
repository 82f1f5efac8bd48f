/*
 * Forwards each alarm broadcast to CBannerNotificationService by pointing the same intent at that
 * service and starting it. The intent keeps the ID, Title and Message extras that
 * CBannerNotificationManager put on it, then RESULT_OK is set.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CBannerNotificationReceiver extends BroadcastReceiver
{
    //Constants
    private static final String TAG = "CBannerNotificationReceiver";
    
    //Overrided functions.
    @Override
    public final void onReceive(Context a_oContext, Intent a_oIntent) {   
        //Print logs and start push notification handler service.
        Log.i(TAG, "onReceive : " + a_oIntent.getAction());
        String packageName = "org.cocos2dx.cpp";
        // The class name is built from a fixed package string, so it has to match the package the
        // service is declared in.
        a_oIntent.setClassName(a_oContext, packageName + ".CBannerNotificationService");
        a_oContext.startService( a_oIntent);
        
        setResult(Activity.RESULT_OK, null, null);	
    }
}
