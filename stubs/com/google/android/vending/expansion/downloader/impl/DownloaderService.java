/*
 * Stand-in for the expansion downloader library's DownloaderService, which no registry serves.
 * When started it runs the licence check with the subclass's public key and salt against a
 * stand-in of the licence server that always refuses, so it downloads nothing.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public abstract class DownloaderService extends IntentService
{
    //Constants
    private static final String TAG = "DownloaderService";
    
    //Constructor & Destructor.
    public DownloaderService(){super(TAG);}
    
    //Application's values.
    public abstract String getPublicKey();
    public abstract byte[] getSALT();
    public abstract String getAlarmReceiverClassName();
    
    //Overrided functions.
    @Override
    public void onHandleIntent(Intent a_oIntent) {
        //Nothing is downloaded without a licence.
        if(isLicensed(getPublicKey(), getSALT()) == false)
            Log.w(TAG, "licence refused for " + getPackageName() + ": nothing to download");
    }
    
    /*
     * Licence server stand-in: no key and salt are licensed.
     */
    private boolean isLicensed(String a_oPublicKey, byte[] a_oSalt){
        Log.i(TAG, "licence check with a key of " + a_oPublicKey.length() + " characters and a salt of " + a_oSalt.length + " bytes");
        return false;
    }
}
