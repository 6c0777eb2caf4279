/*
 * Writes an empty marker file under apminsight/crashCommand in the app's files directory.
 * recordOnce lets only its first call attempt that write.
 */
package app.crash;

import com.apm.insight.l_2;

import crashsupport.CrashSupport;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashCommandRecorder {

    private static final AtomicBoolean recorded = new AtomicBoolean(false);

    /**
     * The flag is set before writing, so a later call returns false even if the first write
     * failed.
     */
    public static boolean recordOnce() {
        synchronized (recorded) {
            if (recorded.get()) {
                return false;
            }
            recorded.set(true);
        }
        return writeCommandFile();
    }

    public static boolean writeCommandFile() {
        if (!CrashSupport.isEnabled()) {
            return false;
        }
        try {
            File dir = new File(l_2.k().getFilesDir(), "apminsight/crashCommand");
            dir.mkdirs();
            // Names look like 0_12345, a zero prefix plus the current milliseconds. The results of
            // mkdirs and createNewFile are ignored, so an existing file still gives true. The
            // method returns false only when CrashSupport is disabled or something throws.
            String fileName = 0 + "_" + System.currentTimeMillis();
            File file = new File(dir, fileName);
            file.createNewFile();
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
