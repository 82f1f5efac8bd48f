/*
 * Stand-in for the GCM client library's GCMBaseIntentService, which no registry serves. It holds
 * only what GCMIntentService uses: it routes a received push to onMessage and the results of a
 * registration intent to onRegistered, onUnregistered or onError.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
    //Constructor & Destructor.
    protected GCMBaseIntentService(String... a_oSenderIDs){super("GCMIntentService-" + String.join(",", a_oSenderIDs));}
    
    //Callbacks.
    protected abstract void onRegistered(Context a_oContext, String a_oRegisterID);
    protected abstract void onUnregistered(Context a_oContext, String a_oRegisterID);
    protected abstract void onMessage(Context a_oContext, Intent a_oIntent);
    protected abstract void onError(Context a_oContext, String a_oErrorID);
    
    //Overrided functions.
    @Override
    public final void onHandleIntent(Intent a_oIntent) {
        Context oContext = getApplicationContext();
        if("com.google.android.c2dm.intent.RECEIVE".equals(a_oIntent.getAction()))
            onMessage(oContext, a_oIntent);
        else if("com.google.android.c2dm.intent.REGISTRATION".equals(a_oIntent.getAction())){
            if(a_oIntent.getStringExtra("registration_id") != null)
                onRegistered(oContext, a_oIntent.getStringExtra("registration_id"));
            else if(a_oIntent.getStringExtra("unregistered") != null)
                onUnregistered(oContext, a_oIntent.getStringExtra("unregistered"));
            else
                onError(oContext, a_oIntent.getStringExtra("error"));
        }
    }
}
