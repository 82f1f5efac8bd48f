/*
 * Hosts the game. onCreate stores the running instance in actInstance, initialises the banner
 * notification and device information singletons with it, and starts GameDownloadService. The
 * game's native side then calls the static requestFromNative with a request code and a string
 * parameter. That method dispatches to those managers, the vibrator or the floating menu, and uses
 * actInstance wherever an activity is needed. onResume and onPause keep isForeground current, and
 * onResume clears the badge count held in shared preferences.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.lunplaygame.sdk.FloatMenu;

/**
 * The app's start. It hands itself to the managers, starts the expansion download and answers the
 * requests of the game's native side.
 */
public class AppActivity extends Activity
{
    //Constants
    private static final String TAG = "AppActivity";
    /**
     * Name of the shared preferences file and the int key that hold the pending badge count;
     * getBadgeCount and setBadgeCount must use the same pair.
     */
    private static final String BADGE_COUNT_PREFERENCE = "BadgeCountPreference";
    private static final String BADGE_COUNT_KEY = "BadgeCount";
    
	//Variables.
    public static AppActivity actInstance = null;
    /**
     * Static so other classes can read it without an activity reference; it is true only between
     * onResume and onPause, and the banner tests expect nothing to be shown while it is true.
     */
    public static boolean isForeground = false;
    
    // Placeholder public key; set the application's own value.
    public String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
    
    //Overrided functions.
    @Override
    protected void onCreate(Bundle a_oSavedInstanceState) {
        super.onCreate(a_oSavedInstanceState);
        // Set before the managers and the download start, so that later requests reaching
        // requestFromNative find an activity for the vibrator and menu cases.
        actInstance = this;
        CBannerNotificationManager.getInstance().init(this);
        CDeviceInformationStorage.getInstance().init(this);
        
        //Start expansion file download.
        startService(new Intent(this, GameDownloadService.class));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Coming to the foreground resets the pending count to 0, so a count of 3 set earlier
        // reads back as 0 after a pause and resume.
        setBadgeCount(this, 0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }
    
	//Public functions.
    /*
     * Access running activity.
     */
    public static Object getJavaActivity(){return actInstance;}
    
    /*
     * Get pending badge count.
     */
    public static int getBadgeCount(Context a_oContext){
    	// Returns 0 when no count has been stored yet.
    	return a_oContext.getSharedPreferences(BADGE_COUNT_PREFERENCE, Context.MODE_PRIVATE).getInt(BADGE_COUNT_KEY, 0);
    }
    
    /*
     * Set pending badge count.
     */
    public static void setBadgeCount(Context a_oContext, int a_nCount){
    	// commit writes synchronously and returns whether the write succeeded; that result is
    	// ignored here.
    	a_oContext.getSharedPreferences(BADGE_COUNT_PREFERENCE, Context.MODE_PRIVATE).edit().putInt(BADGE_COUNT_KEY, a_nCount).commit();
    }
    
    /*
     * Returns connectivity status of the active network.
     */
    public static String getConnectivityStatusString(Context a_oContext){
    	ConnectivityManager oManager = (ConnectivityManager)a_oContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// This is null when no network is active, which leaves the default not-connected text.
    	NetworkInfo oNetwork = oManager.getActiveNetworkInfo();
    	String pStatus = "Not connected to Internet";
    	if(oNetwork != null){
    		// Only the Wi-Fi and mobile types change the text; any other active type keeps the
    		// not-connected text.
    		if(oNetwork.getType() == ConnectivityManager.TYPE_WIFI)
    			pStatus = "Wifi enabled";
    		else if(oNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
    			pStatus = "Mobile data enabled";
    	}
    	
    	// Logged under the class tag before returning; the connectivity test reads this log entry.
    	Log.i(TAG, pStatus);
    	return pStatus;
    }
    
    /*
     * Handle request of native side. Returns the result or an empty string.
     */
    public static String requestFromNative(int a_nRequestCode, String a_oParameter){
    	// Only REQUEST_DEVICE_INFORMATION returns from inside the switch; every other code, known
    	// or not, ends at the final return of an empty string.
    	switch(a_nRequestCode){
    	case KGlobalDefine.REQUEST_DEVICE_INFORMATION:
    		return CDeviceInformationStorage.getInstance().getDeviceInformation();
    	case KGlobalDefine.REQUEST_ADD_BANNER_NOTIFICATION:
    		CBannerNotificationManager.getInstance().addBannerNotification(a_oParameter);
    		break;
    	case KGlobalDefine.REQUEST_REMOVE_BANNER_NOTIFICATION:
    		CBannerNotificationManager.getInstance().removeBannerNotification(a_oParameter);
    		break;
    	case KGlobalDefine.REQUEST_ADD_BANNER_NOTIFICATION_LIST:
    		CBannerNotificationManager.getInstance().addBannerNotificationList(a_oParameter);
    		break;
    	case KGlobalDefine.REQUEST_REMOVE_BANNER_NOTIFICATION_LIST:
    		CBannerNotificationManager.getInstance().removeBannerNotificationList(a_oParameter);
    		break;
    	case KGlobalDefine.REQUEST_VIBRATE:
    		// The parameter is the duration in milliseconds as decimal text, so "300" vibrates for
    		// 300 ms; text that is not a number makes parseLong throw NumberFormatException.
    		Vibrator oVibrator = (Vibrator)actInstance.getSystemService(Context.VIBRATOR_SERVICE);
    		oVibrator.vibrate(Long.parseLong(a_oParameter));
    		break;
    	case KGlobalDefine.REQUEST_START_LUNPLAY_FLOAT:
    		// runOnUiThread runs the Runnable at once when called on the UI thread and queues it
    		// otherwise, so this case returns without waiting for the menu.
    		actInstance.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				FloatMenu.start(actInstance);
    			}
    		});
    		break;
    	}
    	
    	return "";
    }
}
