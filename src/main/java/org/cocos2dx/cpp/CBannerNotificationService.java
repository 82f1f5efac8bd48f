/*
 * Turns a banner intent into a status-bar notification on the service's worker thread, unless the
 * game is in front. The extras arrive from CBannerNotificationManager through
 * CBannerNotificationReceiver. It reads the stored badge count and shows the intent's title while
 * that count is zero or less, and a count title otherwise. It then stores the count plus one and
 * posts under a fixed ID, so each new notification replaces the one shown.
 */
package org.cocos2dx.cpp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lunplay.wenmingzhishang.R;

public class CBannerNotificationService extends IntentService
{
    //Constants
    public static final String TAG = "CBannerNotificationService";
    
    //Constructor & Destructor.
    public CBannerNotificationService(){super("CBannerNotificationService");}
    
    //Overrided functions.
    @Override
    public final void onHandleIntent(Intent a_oIntent) {
        // While AppActivity reports it is in the foreground, the intent is dropped and the badge
        // count stays unchanged.
        if(AppActivity.isForeground == true)
        	return;
    	
    	//Parse extra information.
        String oID = a_oIntent.getStringExtra("ID");
        String oTitle = a_oIntent.getStringExtra("Title");
        String oMessage = a_oIntent.getStringExtra("Message");
        Log.i(TAG, TAG + ".onHandleIntent : " + oID);
        
        //Set push notification information.
        Bitmap oLargeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
        NotificationManager oNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Tapping opens AppActivity; request code 0 with no flags means every one of these
        // notifications reuses one PendingIntent.
        PendingIntent oPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), AppActivity.class), 0);
        
        int nBadgeCount = AppActivity.getBadgeCount(getApplicationContext());
        NotificationCompat.Builder oBuilder = new NotificationCompat.Builder(getApplicationContext());
        if(nBadgeCount <= 0){
        	oBuilder.setContentTitle(oTitle);
        	oBuilder.setContentText(oMessage);
        }
        else{
        	// Example: with a stored count of 2 the title reads "3 messages" and the badge becomes
        	// 3, while the intent's own title is not shown.
        	String pNewMessage = String.format("%d messages", nBadgeCount + 1);
        	oBuilder.setContentTitle(pNewMessage);
        	oBuilder.setContentText(oMessage);
        }        
        oBuilder.setLargeIcon(oLargeIcon);
        oBuilder.setSmallIcon(R.drawable.small_icon);
        oBuilder.setVibrate(new long[]{500, 100, 500, 100});
        oBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
        oBuilder.setAutoCancel(true);
        oBuilder.setContentIntent(oPendingIntent);
        oBuilder.setSound(Uri.parse("/system/media/audio/notifications/20_Cloud.ogg"));
        oBuilder.setWhen(System.currentTimeMillis());
        oBuilder.setGroup("Notification");
	    oBuilder.setGroupSummary(true);
	    oBuilder.setNumber(nBadgeCount + 1);
        
	    AppActivity.setBadgeCount(getApplicationContext(), nBadgeCount + 1);
        // ID -1 is the same one GCMIntentService posts under, so a local banner and a push message
        // replace each other.
        oNotificationManager.notify(-1, oBuilder.build());
    }
}
