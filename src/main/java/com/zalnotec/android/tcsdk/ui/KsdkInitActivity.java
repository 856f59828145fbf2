/*
 * The base activity's setup steps find the fields, load the saved accounts into a popup list and
 * wire up the clicks. A login click signs the typed account with the stored key and posts it. The
 * answer arrives on the main thread, where success stores the account and user id, tells
 * Delegate.listener and closes the screen. A failure shows a toast and reports 1002 but keeps the
 * screen open, so the user can try again.
 */
package com.zalnotec.android.tcsdk.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalnotec.android.SQLite.SQLUserManager;
import com.zalnotec.android.SQLite.User;
import com.zalnotec.android.tcsdk.adapter.HistoryUserListAdapter;
import com.zalnotec.android.tcsdk.base.SdkBaseActivity;
import com.zalnotec.android.tcsdk.call.Delegate;
import com.zalnotec.android.tcsdk.call.KSdkManager;
import com.zalnotec.android.tcsdk.obj.LoginBody;
import com.zalnotec.android.tcsdk.tools.KSDKMsgUtil;
import com.zalnotec.android.tcsdk.tools.LoggerUtils;
import com.zalnotec.android.tcsdk.tools.SignUtils;
import com.zalnotec.android.tcsdk.utils.CzUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The login screen: signs in with account and password, reporting 1001 on success, 1002 when the
 * server refuses and 1003 on back. The arrow lists the accounts that signed in here before.
 */
public class KsdkInitActivity extends SdkBaseActivity {
    private EditText accountEdit;
    private EditText passwordEdit;
    private View historyView;
    private View loginView;
    /**
     * The account store, used by both the history list and successful logins.
     */
    private SQLUserManager userManager;
    private HistoryUserListAdapter historyAdapter;
    /**
     * Built once in initData. The history arrow shows it, and tapping a row dismisses it.
     */
    private PopupWindow historyPopup;

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at run time in the app's own package resources.
        return getResources().getIdentifier("activity_ksdk_init", "layout", CzUtils.getPackageName(this));
    }

    @Override
    public void initViews() {
        // These names must match ids in the layout; an id that is not found gives null, and the
        // listener wiring below would then throw.
        accountEdit = findView("ksdk_account");
        passwordEdit = findView("ksdk_password");
        historyView = findView("ksdk_history");
        loginView = findView("ksdk_login");
    }

    @Override
    public void initListener() {
        // Both views report to this activity, and the base class sends their clicks to
        // processClick.
        historyView.setOnClickListener(this);
        loginView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        userManager = new SQLUserManager(this);
        historyAdapter = new HistoryUserListAdapter(this);
        // The list is filled from the stored accounts before the popup exists.
        historyAdapter.refreshUserSubListAdapter(userManager.queryUsers());
        // A row's delete control removes that account from the store and reloads the list from it,
        // so the list always matches the store.
        historyAdapter.setOnChangeClickListener(new HistoryUserListAdapter.OnChangeClickListener() {
            @Override
            public void OnChangeClick(View view, int position) {
                userManager.removeUser((User) historyAdapter.getItem(position));
                historyAdapter.refreshUserSubListAdapter(userManager.queryUsers());
            }
        });
        ListView listView = new ListView(this);
        listView.setAdapter(historyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row fills both fields but does not log in; the user still has to tap
                // login.
                User user = (User) historyAdapter.getItem(position);
                accountEdit.setText(user.getUsername());
                passwordEdit.setText(user.getPassword());
                historyPopup.dismiss();
            }
        });
        // The popup is focusable, so touches outside it or back close it. It is full width and as
        // tall as its rows, on a white background.
        historyPopup = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void processClick(View v) {
        if (v == historyView) {
            // The popup drops below the account field, which is the field a chosen row fills.
            historyPopup.showAsDropDown(accountEdit);
        } else if (v == loginView) {
            // The fields are sent as typed; nothing is checked here, so empty values go to the
            // server.
            login(accountEdit.getText().toString(), passwordEdit.getText().toString());
        }
    }

    private void login(final String account, final String password) {
        // The TreeMap keeps the keys sorted so the sign string is stable: channelId, deviceId,
        // gameId, nonceStr, password, userName, then key=KEY. A value that is still "", such as an
        // unsaved gameId, is left out of the sign but still packed.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("deviceId", KSDKMsgUtil.getDeviceId(this));
        parameters.put("gameId", KSDKMsgUtil.getGameId(this));
        parameters.put("channelId", KSDKMsgUtil.getChlId(this));
        // A fresh UUID on each call, so two logins with the same fields still sign differently.
        parameters.put("nonceStr", SignUtils.getUUID());
        parameters.put("userName", account);
        parameters.put("password", password);
        // The sign is made over the plain parameters first. moveBase64 then copies them and adds
        // the sign, so the sign never covers itself.
        String data = SignUtils.moveBase64(parameters, SignUtils.signForInspiry(parameters, KSDKMsgUtil.getKey(this)));
        // The request runs on the IO scheduler and the subscriber on the main thread, where
        // toasts, listener calls and finish belong.
        KSdkManager.getInstance().getApi().getLogin(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parse failure is logged, then handled like a refusal with
                        // a fixed message.
                        LoggerUtils.i("KLWSDK", "login onError:" + e);
                        refuse("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5f53\u524d\u7f51\u7edc\uff01");
                    }

                    @Override
                    public void onNext(LoginBody loginBody) {
                        // Any code other than 200 is a refusal that carries the server's message,
                        // and the screen stays open.
                        if (loginBody.getCode() != 200) {
                            refuse(loginBody.getMessage());
                            return;
                        }
                        LoginBody.Data data = loginBody.getData();
                        // The account is stored only after the server accepts it, so the history
                        // holds only pairs that have logged in.
                        userManager.addUser(account, password);
                        // The pay screen later sends this saved id as userId, and the floating
                        // menu's log out clears it.
                        KSDKMsgUtil.saveUserId(KsdkInitActivity.this, data.getUserId());
                        Delegate.listener.callback(1001, data.getUserId(), data.getToken(), data.getUnExpired(), loginBody.getMessage());
                        // The listener has already been told, so closing the screen simply returns
                        // to the game.
                        finish();
                    }
                });
    }

    /**
     * Used by both network errors and refusals: a toast plus code 1002, with no user data.
     */
    private void refuse(String msg) {
        showToast(msg);
        Delegate.listener.callback(1002, null, null, 0, msg);
    }

    @Override
    public void onBackPressed() {
        // Back always counts as cancel (1003) before the screen closes.
        Delegate.listener.callback(1003, null, null, 0, "cancel");
        finish();
    }
}
