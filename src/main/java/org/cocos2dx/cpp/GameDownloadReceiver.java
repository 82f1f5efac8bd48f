package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Alarm receiver of GameDownloadService: the downloader's alarm starts the service again.
 */
public class GameDownloadReceiver extends BroadcastReceiver
{
    //Overrided functions.
    @Override
    public void onReceive(Context a_oContext, Intent a_oIntent) {
        a_oContext.startService(new Intent(a_oContext, GameDownloadService.class));
    }
}
