/*
 * Checks banner notifications end to end. A banner text "ID,Title,Message,seconds", or a JSON list
 * of such entries, becomes an RTC alarm whose PendingIntent broadcasts to
 * CBannerNotificationReceiver. A fired alarm starts CBannerNotificationService, and that service
 * or GCMIntentService posts the notification. The assertions pin down how bad entries are handled,
 * replacement by ID, removal, the foreground check and the "2 messages" title once a second
 * notification arrives.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class CBannerNotificationTest extends AppStart
{
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE));
    }
    
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager)_activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
    
    /**
     * Both services are expected to post under notification ID -1 with no tag, so each new
     * notification replaces the last one and getNotification(-1) reads the current one.
     */
    private void assertNotification(String a_oTitle, String a_oMessage) {
        Notification oNotification = notifications().getNotification(-1);
        assertEquals(a_oTitle, oNotification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(a_oMessage, oNotification.extras.getString(Notification.EXTRA_TEXT));
    }
    
    @Test
    public void schedulesBanner() {
        long nBefore = System.currentTimeMillis();
        CBannerNotificationManager.getInstance().addBannerNotification("banner_3,Title,Message,60");
        long nAfter = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm oAlarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, oAlarm.getType());
        // The fourth field is in seconds: 60 gives a trigger 60000 ms after the add, bounded by
        // the clock readings taken before and after the call.
        assertTrue(oAlarm.getTriggerAtMs() >= nBefore + 60000 && oAlarm.getTriggerAtMs() <= nAfter + 60000);
        
        // The alarm's PendingIntent is a broadcast to the receiver that carries the three text
        // fields as the extras ID, Title and Message.
        Intent oIntent = shadowOf(oAlarm.operation).getSavedIntent();
        assertTrue(shadowOf(oAlarm.operation).isBroadcast());
        assertEquals(CBannerNotificationReceiver.class.getName(), oIntent.getComponent().getClassName());
        assertEquals("banner_3", oIntent.getStringExtra("ID"));
        assertEquals("Title", oIntent.getStringExtra("Title"));
        assertEquals("Message", oIntent.getStringExtra("Message"));
        
        //Re-adding the ID schedules the new title and message.
        CBannerNotificationManager.getInstance().addBannerNotification("banner_3,New,Changed,60");
        // Re-adding an existing ID replaces its alarm instead of adding a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        oIntent = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("New", oIntent.getStringExtra("Title"));
        assertEquals("Changed", oIntent.getStringExtra("Message"));
        
        // An entry without the delay field is not scheduled, so the count stays at the single
        // alarm for banner_3.
        CBannerNotificationManager.getInstance().addBannerNotification("banner_4,Title,Message");
        assertEquals(1, alarms().getScheduledAlarms().size());
    }
    
    @Test
    public void schedulesList() {
        CBannerNotificationManager.getInstance().addBannerNotificationList("[[\"banner_1\",\"A\",\"a\",10],[\"banner_2\",\"B\",\"b\",20]]");
        assertEquals(2, alarms().getScheduledAlarms().size());
        CBannerNotificationManager.getInstance().addBannerNotificationList("[[\"banner_3\",\"C\",\"c\",30],[\"banner_4\",\"D\",\"d\",\"soon\"],[\"banner_5\",\"E\",\"e\",50]]");
        // The count rises from 2 to 3, so the first list's alarms stay and only one entry of this
        // list is scheduled, although banner_3 and banner_5 both have numeric delays.
        assertEquals(3, alarms().getScheduledAlarms().size());
    }
    
    @Test
    public void removesBanners() {
        CBannerNotificationManager oManager = CBannerNotificationManager.getInstance();
        oManager.addBannerNotificationList("[[\"banner_1\",\"A\",\"a\",10],[\"banner_2\",\"B\",\"b\",20],[\"banner_3\",\"C\",\"c\",30]]");
        // An unknown ID is ignored and leaves all three alarms in place.
        oManager.removeBannerNotification("banner_9");
        assertEquals(3, alarms().getScheduledAlarms().size());
        oManager.removeBannerNotification("banner_1");
        assertEquals(2, alarms().getScheduledAlarms().size());
        // The list form takes a JSON array of ID strings.
        oManager.removeBannerNotificationList("[\"banner_2\",\"banner_3\"]");
        assertEquals(0, alarms().getScheduledAlarms().size());
    }
    
    @Test
    public void firedAlarmShowsNotification() {
        CBannerNotificationManager.getInstance().addBannerNotification("banner_7,Title,Hello,60");
        // Drops the GameDownloadService start made by onCreate, so the next queued start is the
        // one the receiver makes.
        shadowOf(_activity).getNextStartedService();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        // fireAlarm sends the broadcast, and idling the main looper delivers it to the receiver,
        // which starts the service with the alarm's extras.
        shadowOf(Looper.getMainLooper()).idle();
        Intent oIntent = shadowOf(_activity).getNextStartedService();
        assertEquals(CBannerNotificationService.class.getName(), oIntent.getComponent().getClassName());
        assertEquals("Hello", oIntent.getStringExtra("Message"));
        
        //Nothing is shown in the foreground.
        CBannerNotificationService oService = Robolectric.buildService(CBannerNotificationService.class, oIntent).create().get();
        oService.onHandleIntent(oIntent);
        assertEquals(0, notifications().size());
        
        // Pausing clears AppActivity.isForeground, so the same intent now posts a notification and
        // raises the badge count from 0 to 1.
        _controller.pause();
        oService.onHandleIntent(oIntent);
        assertNotification("Title", "Hello");
        assertEquals(1, AppActivity.getBadgeCount(_activity));
        oService.onHandleIntent(oIntent);
        // A second notification while paused brings the count to 2; the title becomes the count
        // text and the newest message stays as the text.
        assertNotification("2 messages", "Hello");
    }
    
    @Test
    public void pushShowsNotification() {
        Intent oPush = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Title").putExtra("msg", "Pushed").putExtra("ticker", "Ticker");
        GCMIntentService oService = Robolectric.buildService(GCMIntentService.class, oPush).create().get();
        // A push that carries this sender ID extra shows nothing.
        oService.onHandleIntent(new Intent(oPush).putExtra("com.igaworks.liveops.sender.id", "1"));
        assertEquals(0, notifications().size());
        
        // The activity is still resumed here, yet the push is shown, unlike the banner service in
        // the foreground.
        oService.onHandleIntent(oPush);
        assertNotification("Title", "Pushed");
        assertEquals("Ticker", notifications().getNotification(-1).tickerText);
        oService.onHandleIntent(oPush);
        assertNotification("2 messages", "Pushed");
        // The second push shows the count title and has no ticker text, unlike the first push.
        assertNull(notifications().getNotification(-1).tickerText);
    }
}
