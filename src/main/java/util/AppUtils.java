/*
 * Static helpers with no shared state except the single loading dialog held in loading, which
 * showLoading replaces and hideLoading clears. The WeChat helpers check for the installed package
 * and build a registered IWXAPI; the rest are pure text and hash functions.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Small helpers shared by the screens: toasts, the loading indicator, WeChat, text formats.
 */
public class AppUtils {
    /** The app's WeChat app id. */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * At most one loading dialog exists at a time; hideLoading clears the reference even when the
     * dialog is already gone.
     */
    private static AlertDialog loading;

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** One loading indicator for the whole app; showing it again replaces the previous one. */
    public static void showLoading(Context context) {
        hideLoading();
        // Not cancelable, so only hideLoading or another showLoading removes it.
        loading = new AlertDialog.Builder(context).setView(new ProgressBar(context)).setCancelable(false).create();
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }
    }

    /**
     * True when WeChat is installed. Otherwise failMessage is shown, unless quiet.
     */
    public static boolean checkWxInstalled(Context context, boolean quiet, String failMessage) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (!quiet) {
                showToast(context, failMessage);
            }
            return false;
        }
    }

    public static IWXAPI getWxApi(Context context) {
        // A new API object is created and registered with the app id on every call rather than
        // cached.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        return api;
    }

    /** Parameters every payout request carries: the time and its signature. */
    public static String getCommonParams(Context context) {
        // Seconds since the epoch; the signature is the MD5 of that text alone, so the pair reads
        // "t=T&sign=" followed by sign(T).
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return "t=" + time + "&sign=" + sign(time);
    }

    /** Countdown text "HH:mm:ss" of a duration in milliseconds. */
    public static String formatTime(int millis) {
        // Example: 3725000 ms is 3725 s, giving "01:02:05"; hours do not wrap at 24, and any
        // remainder under one second is dropped.
        int seconds = millis / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Large counts in 万: 12500 gives "1.25万", 800 stays "800". */
    public static String formatNumber(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Formats with two decimals, then strips trailing zeros and a bare point: 12500 gives
        // "1.25", 15000 gives "1.50" and then "1.5", and 20000 gives "2.00" and then "2".
        String text = String.format("%.2f", count / 10000f).replaceAll("0+$", "").replaceAll("\\.$", "");
        return text + "万";
    }

    /** MD5 of the text, in lower-case hex. */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints exactly two lower-case hex digits, negative bytes
                // included, giving 32 characters for the 16-byte digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
