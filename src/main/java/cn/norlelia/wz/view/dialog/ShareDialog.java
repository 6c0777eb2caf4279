package cn.norlelia.wz.view.dialog;

import android.os.Bundle;

import com.zy.dyxx.R;

import cn.norlelia.wz.view.BaseActivity;

/**
 * The share screen (an Activity despite its name). Only reached by navigation here: it shows its name.
 */
public class ShareDialog extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.title, "分享");
    }
}
