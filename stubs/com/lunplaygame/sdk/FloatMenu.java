/*
 * Stand-in for the publisher SDK's floating menu, a sign-in service that no registry serves. It
 * only logs that the menu was asked for on the activity.
 */
package com.lunplaygame.sdk;

import android.app.Activity;
import android.util.Log;

public class FloatMenu
{
    /*
     * Start floating menu on the activity.
     */
    public static void start(Activity a_oActivity){
        Log.i("FloatMenu", "start on " + a_oActivity.getClass().getName());
    }
}
