/*
 * Keeps one shared icon over an activity's window. attach removes any earlier icon before adding a
 * new one, and detach takes it off. Tapping the icon opens a two-item dialog, and the chosen item
 * is reported to the login listener.
 */
package com.zalnotec.android.tcsdk.floatingview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.utils.CzUtils;

/**
 * The SDK's icon over the game screen. A tap offers switch account (1004) and log out (1005, which
 * forgets the saved user), both sent to Delegate.listener.
 */
public class FloatingView {
    /**
     * The single shared instance. The icon field is its only state, so attaching from a second
     * activity pulls the icon off the first.
     */
    private static final FloatingView INSTANCE = new FloatingView();
    private ImageView icon;

    public static FloatingView get() {
        return INSTANCE;
    }

    /**
     * Calling detach first means repeated attach calls, such as one on each start, never stack two
     * icons. The icon sits at the start edge, centred vertically.
     */
    public void attach(final Activity activity) {
        detach(activity);
        icon = new ImageView(activity);
        icon.setImageResource(activity.getResources().getIdentifier("ksdk_float", "drawable", CzUtils.getPackageName(activity)));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(activity);
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(icon,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void detach(Activity activity) {
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }

    /**
     * The item index doubles as a code offset: item 0 sends 1004 and item 1 sends 1005.
     */
    private void showMenu(final Activity activity) {
        new AlertDialog.Builder(activity).setItems(new String[]{"切换账号", "退出登录"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The saved user id is cleared before the listener is told, so a listener that
                // reads it back gets an empty string.
                if (which == 1) {
                    KSDKMsgUtil.saveUserId(activity, "");
                }
                if (Delegate.listener != null) {
                    Delegate.listener.callback(1004 + which, null, null, 0, which == 1 ? "logout" : "switch account");
                }
            }
        }).show();
    }
}
