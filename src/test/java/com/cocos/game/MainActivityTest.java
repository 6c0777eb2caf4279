package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cocos.lib.JsbBridge;
import com.zy.dyxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.LocalStorage;
import support.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AppRunner app;

    @Before
    public void start() {
        app = new AppRunner();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void initShowsTheMainScreenWithTheGameData() {
        MainActivity main = app.open(MainActivity.class);
        app.script("init");

        assertEquals(R.drawable.ic_home_volume, shadowOf(main.mIvVolume.getDrawable()).getCreatedFromResId());
        assertTrue(JsbBridge.sent.contains("music|1"));
        assertEquals(3, main.tasklist.size());
        assertEquals(3, main.taskcount);
        assertTrue(app.backend.requests().contains("GET /api/v3/game/index"));
    }
}
