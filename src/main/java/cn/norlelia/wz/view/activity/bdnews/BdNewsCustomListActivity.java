/*
 * Inflates the shared activity_simple layout and sets a fixed title label; the isfinsh extra is
 * not read and no list is loaded.
 */
package cn.norlelia.wz.view.activity.bdnews;

import android.os.Bundle;

import com.zy.dyxx.R;

import cn.norlelia.wz.view.BaseActivity;

/**
 * The news list, custom variant (extra isfinsh). Only reached by navigation here: it shows its name.
 */
public class BdNewsCustomListActivity extends BaseActivity {
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        setText(R.id.title, "百度资讯");
    }
}
