package cn.norlelia.wz.view.tabactivity;

import android.os.Bundle;

import com.zy.dyxx.R;

import cn.norlelia.wz.view.BaseActivity;

/**
 * The user's own tab. Only reached by navigation here: it shows its name.
 */
public class TabMineActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.title, "我的");
    }
}
