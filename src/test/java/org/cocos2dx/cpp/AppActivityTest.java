/*
 * Checks AppActivity against a fresh activity that AppStart creates, starts and resumes before
 * each test. It covers the lifecycle flags and badge reset, the download service the activity
 * starts and its restart through GameDownloadReceiver, the connectivity text, and the answers to
 * native requests. Results are read back from Robolectric shadows, mostly the started-service
 * queue, the scheduled alarms and the log.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AppActivityTest extends AppStart
{
    /**
     * Returns the message of the newest log entry under the tag, or null when that tag logged
     * nothing.
     */
    private static String lastLog(String a_oTag) {
        List<ShadowLog.LogItem> oLogs = ShadowLog.getLogsForTag(a_oTag);
        return oLogs.isEmpty() ? null : oLogs.get(oLogs.size() - 1).msg;
    }
    
    /**
     * Counts the alarms still scheduled in the shadow AlarmManager; the removal test shows that
     * cancelled banners no longer count.
     */
    private int scheduledAlarmCount() {
        return shadowOf((AlarmManager)_activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }
    
    @Test
    public void startsApp() {
        assertSame(_activity, AppActivity.actInstance);
        assertTrue(AppActivity.isForeground);
        // getNextStartedService takes the oldest queued start, which here is the one onCreate
        // made.
        assertEquals(GameDownloadService.class.getName(), shadowOf(_activity).getNextStartedService().getComponent().getClassName());
        CBannerNotificationManager.getInstance().addBannerNotification("banner_1,Title,Message,60");
        assertEquals(1, scheduledAlarmCount());
        
        AppActivity.setBadgeCount(_activity, 3);
        // pause clears the flag, and resume runs onResume, which overwrites the badge count of 3
        // with 0.
        _controller.pause();
        assertFalse(AppActivity.isForeground);
        _controller.resume();
        assertEquals(0, AppActivity.getBadgeCount(_activity));
    }
    
    @Test
    public void downloadIsRefusedByLicenceServer() {
        Intent oIntent = shadowOf(_activity).getNextStartedService();
        // Calls onHandleIntent directly, so the handler runs synchronously on the test thread.
        Robolectric.buildService(GameDownloadService.class, oIntent).create().get().onHandleIntent(oIntent);
        assertTrue(lastLog(GameDownloadService.class.getName()).endsWith(_activity.base64EncodedPublicKey));
        // DownloaderService logs the key and salt check first and the refusal last, so the newest
        // entry under its tag is the refusal.
        assertTrue(lastLog("DownloaderService").startsWith("licence refused"));
        
        //The alarm starts the service again.
        _activity.sendBroadcast(new Intent(_activity, GameDownloadReceiver.class));
        // Idling the main looper delivers the broadcast. The receiver's startService is then the
        // next queued start, because the first start was already taken at the top of the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameDownloadService.class.getName(), shadowOf(_activity).getNextStartedService().getComponent().getClassName());
    }
    
    @Test
    public void networkChangeTellsConnectivity() {
        ShadowConnectivityManager oConnectivity = shadowOf((ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The three cases map one to one to oStatuses; a null active network stands for no
        // connection.
        NetworkInfo[] oNetworks = {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED),
            null};
        String[] oStatuses = {"Wifi enabled", "Mobile data enabled", "Not connected to Internet"};
        for(int i = 0; i < oNetworks.length; i++){
            oConnectivity.setActiveNetworkInfo(oNetworks[i]);
            _activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // The broadcast is delivered only when the looper idles, so the log is read after
            // that.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(oStatuses[i], lastLog("AppActivity"));
        }
    }
    
    @Test
    public void answersNativeRequests() {
        assertEquals(CDeviceInformationStorage.getInstance().getDeviceInformation(), AppActivity.requestFromNative(KGlobalDefine.REQUEST_DEVICE_INFORMATION, ""));
        assertEquals("", AppActivity.requestFromNative(KGlobalDefine.REQUEST_ADD_BANNER_NOTIFICATION, "banner_5,Title,Message,60"));
        assertEquals(1, scheduledAlarmCount());
        AppActivity.requestFromNative(KGlobalDefine.REQUEST_REMOVE_BANNER_NOTIFICATION, "banner_5");
        assertEquals(0, scheduledAlarmCount());
        
        // "300" is parsed to 300 milliseconds, which the shadow vibrator reports.
        AppActivity.requestFromNative(KGlobalDefine.REQUEST_VIBRATE, "300");
        assertEquals(300, shadowOf((Vibrator)_activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        
        // The test runs on the main thread, so runOnUiThread starts the menu at once and the log
        // entry exists without idling the looper.
        AppActivity.requestFromNative(KGlobalDefine.REQUEST_START_LUNPLAY_FLOAT, "");
        assertEquals("start on " + AppActivity.class.getName(), lastLog("FloatMenu"));
    }
}
