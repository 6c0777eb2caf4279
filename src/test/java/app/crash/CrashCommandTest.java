/*
 * Tests that CrashCommandRecorder leaves exactly one marker file under
 * filesDir/apminsight/crashCommand, and none when CrashSupport is disabled. They also check that
 * CrashCommandScanner deletes every file there, whatever its name or readability, and adds one
 * entry to g_2.reported for the four files used.
 */
package app.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apm.insight.g_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import crashsupport.CrashSupport;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashCommandTest {
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apminsight/crashCommand");

    @After
    public void enable() {
        // CrashSupport.enabled is static, so the test that turns it off would otherwise leak into
        // the others.
        CrashSupport.enabled = true;
    }

    @Test
    public void recordOnceLeavesOneMarkerThatTheScanConsumes() {
        long before = System.currentTimeMillis();
        assertTrue(CrashCommandRecorder.recordOnce());
        // A second call in the same run writes nothing and returns false.
        assertFalse(CrashCommandRecorder.recordOnce());

        String[] names = dir.list();
        assertEquals(1, names.length);
        // The name is "0_" followed by a millisecond time no earlier than the test's start.
        String[] parts = names[0].split("_");
        assertEquals("0", parts[0]);
        assertTrue(Long.parseLong(parts[1]) >= before);

        CrashCommandScanner.scanCrashCommands();
        assertArrayEquals(new String[0], dir.list());
    }

    @Test
    public void noMarkerWhenCrashSupportIsOff() {
        CrashSupport.enabled = false;
        assertFalse(CrashCommandRecorder.writeCommandFile());
        assertFalse(dir.exists());
    }

    @Test
    public void scanDeletesEveryMarkerAlsoUnreadableOrOddNames() throws Exception {
        dir.mkdirs();
        for (String name : new String[]{"0_1", "1_2", "odd", "_"}) new File(dir, name).createNewFile();
        // An unreadable marker must still be deleted.
        new File(dir, "0_1").setReadable(false);
        // The report log is static and cleared so only this scan's report is counted.
        g_2.reported.clear();

        CrashCommandScanner.scanCrashCommands();

        assertArrayEquals(new String[0], dir.list());
        assertEquals(1, g_2.reported.size());
        assertTrue(g_2.reported.get(0).startsWith("NPTH_CATCH|"));
    }
}
