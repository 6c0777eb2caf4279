/*
 * Runs the shared TaskScreens jobs against the game task tab, which lists rows from lian/index
 * under "task" and claims through lian/done.
 */
package cn.norlelia.wz.view.tabactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import config.AppConfig;

public class TabGameTaskAcitivityTest extends TaskScreens {
    public TabGameTaskAcitivityTest() {
        super(TabGameTaskAcitivity.class, "GET /api/v2/lian/index", "task", "/api/v2/lian/done", "btn", "btn");
    }

    @Test
    public void navigationRowsOpenTheirScreensOrCloseThisOne() {
        AppConfig.useVideoSdk = true;
        // Row titles come from the state: st 0 gives t{id}, st 2 gives d{id}, so each row's target
        // is checked for both states; the done row d3 finishes this screen.
        open(rows(0, 7, 8, 14, 17, 21, 22, 24, 26, 32) + "," + rows(2, 7, 8, 14, 21, 22, 24, 26, 3));
        assertEquals("TabSVideoSdkAcitivity TabHomeSdkActivity WebDouYinActivity WaiMaiActivity DetailActivity:kankan "
                + "VideoActivity:false BdNewsListActivity:false CsjNewsActivity", opened("t7", "t8", "t14", "t17", "t21", "t22", "t24", "t26"));
        assertEquals("TabSVideoSdkAcitivity TabHomeSdkActivity WebDouYinActivity DetailActivity:kankan VideoActivity:true "
                + "BdNewsListActivity:true CsjNewsActivity", opened("d7", "d8", "d14", "d21", "d22", "d24", "d26"));
        row("d3").performClick();
        assertTrue(screen.isFinishing());
    }
}
