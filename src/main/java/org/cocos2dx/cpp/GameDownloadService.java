/*
 * Supplies the expansion-file downloader with the licensing public key read from the running
 * AppActivity, the SALT bytes, and GameDownloadReceiver as its alarm receiver.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class GameDownloadService extends DownloaderService {
    private static final String LOG_TAG = GameDownloadService.class.getName();

    // Placeholder salt; set the application's own values.
    public static final byte[] SALT = new byte[] {
        0, 0, 0, 0, 0, 0
    };

    @Override
    public String getPublicKey() {
        // getJavaActivity has to return a live AppActivity here, since its key field is read on
        // each call.
        Log.i(LOG_TAG, "getPublicKey" + ((AppActivity) AppActivity.getJavaActivity()).base64EncodedPublicKey);
        return ((AppActivity) AppActivity.getJavaActivity()).base64EncodedPublicKey;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        return GameDownloadReceiver.class.getName();
    }
}
