/*
 * Mutable static fields that the screens, the network layer and the ad code read and write
 * directly, so their values last only as long as the process and no locking guards them.
 */
package config;

import android.util.ArrayMap;

/**
 * Process-wide session and configuration state, shared by every screen.
 */
public class AppConfig {
    /** The user's profile as the backend last answered it (uuid, nickname, balances, ...). */
    public static ArrayMap<String, Object> userInfo = new ArrayMap<>();
    /** Set by the WeChat login, and at start when a token is stored. */
    public static boolean isLoggedIn = false;
    /** The install channel, sent with the ad requests. */
    public static String channel = "0";
    /** Ads on or off. */
    public static boolean enabled = true;
    /** The device registration answer (holds "uuid"); null until DeviceIdFetcher has run. */
    public static ArrayMap<String, Object> config = null;
    public static boolean fullScreenPending = false;
    /**
     * Filled by DeviceIdFetcher from the first id service that binds; it stays empty when none
     * answers and is then sent empty to device/register.
     */
    public static String oaid = "";
    /**
     * Sent as the imei field of device/register.
     */
    public static String imei = "";
    public static boolean useCustomBdNews = false;
    /** Picks the SDK variant of the home and short-video tabs. */
    public static boolean useVideoSdk = false;
    /** Last zhuan2/index answer (TabTaskAcitivity). */
    public static ArrayMap<String, Object> cachedTasks = null;
    /** Last lian/index answer (TabGameTaskAcitivity). */
    public static ArrayMap<String, Object> taskData = null;
    /** Ticket of the last rewarded video, consumed by the video tasks. */
    public static String videoTicket = "";
    /** True while the big-reward offer of the main screen is shown. */
    public static boolean bigRewardShowing = false;
    /** State of the pending WeChat bind request. */
    public static String wxBindState = "";
    /** When set (e.g. "http://127.0.0.1:8080"), replaces the scheme and host of every request. */
    public static String apiBase = null;
}
