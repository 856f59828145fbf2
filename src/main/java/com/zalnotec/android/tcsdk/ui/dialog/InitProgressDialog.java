/*
 * A dialog whose whole content is the ksdk_loading drawable at the given pixel size, with no
 * title. Back cannot cancel it. setAnimation has to be called separately to start the spin, and
 * each call restarts it from 0 degrees.
 */
package com.zalnotec.android.tcsdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zalnotec.android.tcsdk.utils.CzUtils;

/** A dialog that shows the loading image, width by height pixels, until it is dismissed. */
public class InitProgressDialog extends Dialog {
    private final ImageView loadingImage;

    public InitProgressDialog(Context context, int width, int height) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only dismiss closes it.
        setCancelable(false);
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(context.getResources().getIdentifier("ksdk_loading", "drawable", CzUtils.getPackageName(context)));
        setContentView(loadingImage, new ViewGroup.LayoutParams(width, height));
    }

    /** Turns the loading image round and round. */
    public void setAnimation() {
        // With the pivot at half the width and half the height, the image turns about its centre,
        // one full turn per second, forever.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rotate);
    }
}
