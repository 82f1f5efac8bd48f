/*
 * Receives GCM messages through GCMBaseIntentService and turns each push into a status-bar
 * notification; the registration, unregistration and error callbacks do nothing. A message is
 * shown only when its action is the C2DM RECEIVE action and none of its extras has the skipped
 * sender key. The notification is built the same way as in CBannerNotificationService, with title
 * and ticker from the extras while the stored badge count is zero or less and a count title
 * otherwise, and the count plus one is saved. Unlike the banner service, it posts even while the
 * game is in the foreground.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.lunplay.wenmingzhishang.R;

import java.util.Iterator;

public class GCMIntentService extends GCMBaseIntentService
{    
	//Variables.
	private static final String m_oTag = "GCMIntentService";
	/**
	 * Same notification ID as CBannerNotificationService, so each new notification replaces the
	 * one on screen.
	 */
	private static final int m_nID = -1;
	
    /**
     * The system creates the service through this no-argument constructor, which hands the project
     * ID to the base class.
     */
    public GCMIntentService()
    {this(KGlobalDefine.PROJECT_ID);}

    public GCMIntentService(String a_oProjectID)
    {super(a_oProjectID);}
    
    @Override
    protected void onRegistered(final Context a_oContext, final String a_oRegisterID)
    {}

    @Override
    protected void onUnregistered(final Context a_oContext, final String a_oRegisterID)
    {}

    @Override
    protected void onMessage(final Context a_oContext, final Intent a_oIntent)    
    {       
    	// Every key is scanned, so one matching key anywhere in the extras is enough to drop the
    	// message.
    	Iterator<String> oKeyIterator = a_oIntent.getExtras().keySet().iterator();
    	boolean isOK = true;
    	//Skip messages sent by the LiveOps sender.
    	while(oKeyIterator.hasNext()) {
    		String key = oKeyIterator.next();
    		if( key.equals("com.igaworks.liveops.sender.id") )
    			isOK = false;
    	}
    			
    	
        //Check received intent is received push notification.
        if(a_oIntent.getAction().equals("com.google.android.c2dm.intent.RECEIVE") && isOK)
        {
        	//Parse extra information.
            String oTitle = a_oIntent.getStringExtra("title");
            String oMessage = a_oIntent.getStringExtra("msg");
            String oTicker = a_oIntent.getStringExtra("ticker");
            
            //Set push notification information.
            Bitmap oLargeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
            NotificationManager oNotificationManager = (NotificationManager) a_oContext.getSystemService(Context.NOTIFICATION_SERVICE);
            
            // The activity is launched from a service context rather than from an activity, hence
            // FLAG_ACTIVITY_NEW_TASK.
            PendingIntent oPendingIntent = PendingIntent.getActivity(a_oContext, 0, new Intent(a_oContext, AppActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            
            int nBadgeCount = AppActivity.getBadgeCount(a_oContext);
            NotificationCompat.Builder oBuilder = new NotificationCompat.Builder(a_oContext);
            if(nBadgeCount <= 0){
            	oBuilder.setContentTitle(oTitle);
            	oBuilder.setContentText(oMessage);
                // The ticker is set only for the first unread message; later messages show none.
                oBuilder.setTicker(oTicker);
            }
            else{
            	// Example: with 4 stored, the title becomes "5 messages", and setNumber and the
            	// saved badge count both become 5.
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

    	    AppActivity.setBadgeCount(a_oContext, nBadgeCount + 1);
            oNotificationManager.notify(m_nID, oBuilder.build());
        }        
    }

    @Override
    protected void onError(final Context a_oContext, final String a_oErrorID)
    {}
}
