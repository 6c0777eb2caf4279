package app.crash;

import com.apm.insight.g_2;
import com.apm.insight.l_2;

import java.io.File;

/**
 * Handles marker files written by CrashCommandRecorder into the same folder. Each file is consumed
 * once: it is deleted whether or not handling succeeds.
 */
public class CrashCommandScanner {

    public static void scanCrashCommands() {
        File dir = new File(l_2.j().getFilesDir(), "apminsight/crashCommand");
        if (!dir.exists()) {
            return;
        }
        // listFiles returns null when the folder cannot be read. That is treated as nothing to
        // scan.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                // A name with no "_" still yields one element; a name made only of "_" yields
                // none and is deleted by the catch below.
                String[] nameInfo = file.getName().split("_");
                if (nameInfo[0].equals(String.valueOf(0))) {
                    handleCommand(nameInfo);
                }
                file.delete();
            } catch (Throwable e) {
                g_2.a().c("NPTH_CATCH", e);
                try {
                    file.delete();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void handleCommand(String... nameInfo) {
    }

}
