package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the host does and prints what it gives. Not a test: it runs only when named,
 * as the README says.
 */
public class AppLauncher extends AppStart
{
    @Test
    public void start() {
        //The device has an Android ID.
        ShadowLog.stream = System.out;
        Settings.Secure.putString(_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        
        //Run the service the activity started.
        Intent oIntent = shadowOf(_activity).getNextStartedService();
        Robolectric.buildService(GameDownloadService.class, oIntent).create().get().onHandleIntent(oIntent);
        
        System.out.println("device information: " + CDeviceInformationStorage.getInstance().getDeviceInformation());
        System.out.println("isForeground: " + AppActivity.isForeground);
    }
}
