/*
 * Uses the shared activity_simple layout with a fixed label in its title view; there is no input,
 * request or stored state here.
 */
package cn.norlelia.wz.view.activity;

import android.os.Bundle;

import com.zy.dyxx.R;

import cn.norlelia.wz.view.BaseActivity;

/**
 * Binding a phone number. Only reached by navigation here: it shows its name.
 */
public class SettingPhoneActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.title, "绑定手机");
    }
}
