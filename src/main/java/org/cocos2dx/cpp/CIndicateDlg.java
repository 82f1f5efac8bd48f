/*
 * Keeps two static dialogs for the game, a spinning loading image and a download bar at the bottom
 * of the screen. Each show call builds its dialog when the field is null and reuses it otherwise.
 * The matching hide call dismisses the dialog and nulls the field, so the next show builds a fresh
 * one. Both are shown with FLAG_NOT_FOCUSABLE so they do not take input focus from the game
 * window. showImmersiveDialog and setSystemUiVisibility keep a caller's dialog in sticky
 * full-screen mode.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lunplay.wenmingzhishang.R;

public class CIndicateDlg {

    public static void showLoading(Context context) {
        if(m_loadingDialog == null){
            m_loadingDialog = new Dialog(context, R.style.TransDialog);

            // image
            ImageView imgV = new ImageView(context);
            // The bitmap is read through AppActivity.actInstance rather than the passed context,
            // so that static has to be set before the first call.
            Bitmap image = BitmapFactory.decodeResource(AppActivity.actInstance.getResources(), R.drawable.loading_android);
            int height = image.getHeight();
            int width = image.getWidth();
            int newHeight = 200;
            // Scales to 200 px high and keeps the aspect ratio, multiplying before the integer
            // divide: a 100x50 image becomes 400x200.
            int newWidth = width * newHeight / height;
            Bitmap resized = Bitmap.createScaledBitmap(image, newWidth, newHeight, true);
            imgV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            imgV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgV.setImageBitmap(resized);

            // Spins a full turn around the image's centre every 900 ms, restarting at a constant
            // rate so there is no easing between turns.
            Animation ani = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            ani.setRepeatMode(Animation.RESTART);
            ani.setRepeatCount(Animation.INFINITE);
            ani.setInterpolator(new LinearInterpolator());
            ani.setStartOffset(0);
            ani.setDuration(900);

            imgV.setAnimation(ani);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            m_loadingDialog.addContentView(imgV, params);
            // Back cannot close it; only hideLoading dismisses it.
            m_loadingDialog.setCancelable(false);

            // The dialog does not take focus from the game window. The flag is set again on every
            // show.
            m_loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        m_loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        m_loadingDialog.show();
    }
    
    public static void showImmersiveDialog(final Dialog mDialog, final Activity mActivity){
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The flags are applied before the caller shows the dialog; the show listener below then
        // clears FLAG_NOT_FOCUSABLE and pushes the changed attributes to the window manager so the
        // dialog can take input.
        mDialog.getWindow().getDecorView().setSystemUiVisibility(setSystemUiVisibility());
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Make the dialog focusable again once it is shown
                mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                WindowManager w = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
                w.updateViewLayout(mDialog.getWindow().getDecorView(), mDialog.getWindow().getAttributes());
            }
        });

        //for the system bar auto hide
        mDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
        (new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
            	// When the system clears the full-screen flag, as after a swipe reveals the bars,
            	// the same mask is applied again to hide them.
            	if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mDialog.getWindow().getDecorView().setSystemUiVisibility(setSystemUiVisibility());
                }
            }
        });
    }

    /**
     * Only builds and returns the flag mask; callers pass it to the decor view's
     * setSystemUiVisibility.
     */
    public static int setSystemUiVisibility(){
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
    
    public static void hideLoading() {
        if(m_loadingDialog != null){
            m_loadingDialog.dismiss();
            m_loadingDialog = null;
        }
    }
    
    public static void showDownloadBar(Context context) {
        if(m_customDialog == null){
            m_customDialog = new CustomProgressDialog(context);
            m_customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A transparent background, bottom gravity and no dimming leave the game visible
            // around the bar.
            m_customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            m_customDialog.getWindow().setGravity(Gravity.BOTTOM);
            m_customDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        
        m_customDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        m_customDialog.show();
    }
    
    public static void hideDownloadBar() {
        if(m_customDialog != null){
            m_customDialog.dismiss();
            m_customDialog = null;
        }
    }
    
    public static void updateDownloadBar(int per, String text) {
        if(m_customDialog != null){
            // A negative percentage leaves the bar where it is and updates only the text.
            if(per >= 0){
                ProgressBar pb = (ProgressBar)m_customDialog.findViewById(R.id.ProgressBar1);
                pb.setProgress(per);
            }
            // This ID comes from a different R class than the progress bar's, and both have to
            // resolve to views in the custom_dialog layout.
            TextView txt = (TextView) m_customDialog.findViewById(com.lunplaygame.sdk.R.id.textView1);
            txt.setText(text);
        }
    }

    /**
     * Null means the dialog is not built or was hidden; the show methods build it on null.
     */
    private static Dialog m_loadingDialog = null;
    private static CustomProgressDialog m_customDialog = null;
}
