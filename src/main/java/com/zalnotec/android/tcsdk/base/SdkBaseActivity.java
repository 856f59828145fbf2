package com.zalnotec.android.tcsdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Screens give their layout and fill in the steps that onCreate runs in order; clicks on views
 * registered with this listener reach processClick.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /** Looks a view of this screen up by its resource name. */
    protected <T extends View> T findView(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void jumpActivity(Class<?> cls, Bundle bundle, boolean finishThis) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finishThis) {
            finish();
        }
    }
}
