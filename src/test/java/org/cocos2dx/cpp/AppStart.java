package org.cocos2dx.cpp;

import android.os.Environment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as the host does: the device's external storage is mounted, then AppActivity is
 * created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppStart
{
    protected ActivityController<AppActivity> _controller = null;
    protected AppActivity _activity = null;
    
    @Before
    public void startApp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        _controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        _activity = _controller.get();
    }
}
