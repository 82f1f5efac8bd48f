/*
 * Checks the static dialogs of CIndicateDlg: the loading indicator with its rotating image, the
 * immersive dialog helper, and the bottom download bar with its progress and text.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lunplay.wenmingzhishang.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CIndicateDlgTest extends AppStart
{
    @Test
    public void showsAndHidesLoading() {
        CIndicateDlg.showLoading(_activity);
        Dialog oDialog = ShadowDialog.getLatestDialog();
        assertTrue(oDialog.isShowing());
        // The indicator is the first child of the dialog's content view: an image with a
        // 200-pixel-tall bitmap and a RotateAnimation.
        ImageView oImage = (ImageView)((ViewGroup)oDialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(200, ((BitmapDrawable)oImage.getDrawable()).getBitmap().getHeight());
        assertTrue(oImage.getAnimation() instanceof RotateAnimation);
        // hideLoading takes no activity, so it must dismiss the dialog that showLoading created.
        CIndicateDlg.hideLoading();
        assertFalse(oDialog.isShowing());
        
        //An immersive dialog takes focus once shown.
        Dialog oImmersive = new Dialog(_activity);
        CIndicateDlg.showImmersiveDialog(oImmersive, _activity);
        // Before show, the helper leaves FLAG_NOT_FOCUSABLE set on the window.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, oImmersive.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        oImmersive.show();
        // The flag is cleared only by work queued after show, so the main looper must idle before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, oImmersive.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    
    @Test
    public void showsUpdatesAndHidesDownloadBar() {
        CIndicateDlg.showDownloadBar(_activity);
        Dialog oDialog = ShadowDialog.getLatestDialog();
        assertTrue(oDialog instanceof CustomProgressDialog && oDialog.isShowing());
        // The bar's window is placed at the bottom of the screen.
        assertEquals(Gravity.BOTTOM, oDialog.getWindow().getAttributes().gravity);
        
        CIndicateDlg.updateDownloadBar(40, "40%");
        // A progress of -1 changes only the text: the bar keeps 40 while the label shows
        // Unpacking.
        CIndicateDlg.updateDownloadBar(-1, "Unpacking");
        assertEquals(40, ((ProgressBar)oDialog.findViewById(R.id.ProgressBar1)).getProgress());
        assertEquals("Unpacking", ((TextView)oDialog.findViewById(R.id.textView1)).getText().toString());
        CIndicateDlg.hideDownloadBar();
        assertFalse(oDialog.isShowing());
    }
}
