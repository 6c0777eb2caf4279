// Stand-in for a part of the crash SDK code bundled in app/** (not served by any registry):
// whether crash support is on. The public static `enabled` (default true) is the setting.
package crashsupport;

public class CrashSupport {
    public static volatile boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }
}
