/*
 * Singleton that builds a non-cancelable dialog from dialog_reward. It shows the coin, red-packet
 * and fragment amounts, binds a native feed ad into its container, and offers a doubling button.
 * The button starts a reward video for ad type 3 with the given ticket; when the server answers
 * the claim, the button hides and the amounts are redrawn from the answer. Closing dismisses the
 * dialog, destroys the feed ad and then calls the listener.
 */
package cn.norlelia.wz.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.dyxx.R;

import app.ads.NativeFeedAd;
import app.ads.RewardVideoManager;

/**
 * The reward popup: title, coin, red packet and fragment, a feed ad, and with double == 1 the
 * offer to double the reward through a reward video.
 */
public class RewardDialog {
    /** Ad position of the doubling video. */
    private static final int DOUBLE_AD_TYPE = 3;
    private static RewardDialog instance;

    public static class RewardDialogListener {
        public void onClose() {
        }
    }

    /**
     * Synchronized so concurrent first calls still create one instance.
     */
    public static synchronized RewardDialog getInstance() {
        if (instance == null) {
            instance = new RewardDialog();
        }
        return instance;
    }

    public void show(Context context, int doubleFlag, int coin, float fragment, float redbag, String ticket, String title, RewardDialogListener listener) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Back and outside touches can't dismiss it, so the close button is the only exit, and it
        // is also what destroys the feed ad.
        dialog.setCancelable(false);
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_reward);
        ((TextView) window.findViewById(R.id.title)).setText(title);
        showAmounts(window, coin, redbag);
        ((TextView) window.findViewById(R.id.fragment)).setText("碎片 +" + fragment);
        final NativeFeedAd feedAd = new NativeFeedAd(context);
        feedAd.bindContainer((LinearLayout) window.findViewById(R.id.ad_container));
        View doubleButton = window.findViewById(R.id.double_btn);
        doubleButton.setVisibility(doubleFlag == 1 ? View.VISIBLE : View.GONE);
        // Only onRewarded is overridden, so a failed or unwatched video leaves the button visible
        // for another try.
        doubleButton.setOnClickListener(v -> RewardVideoManager.getInstance().startRequest(context, DOUBLE_AD_TYPE, ticket, new RewardVideoManager.RewardCallback() {
            @Override
            public void onRewarded(ArrayMap<String, Object> data) {
                v.setVisibility(View.GONE);
                // The server's reward and redbag replace the shown amounts rather than add to
                // them, and the fragment line is not redrawn. Example: reward "200" shows 金币 +200.
                showAmounts(window, toNumber(data.get("reward")).intValue(), toNumber(data.get("redbag")).floatValue());
            }
        }));
        window.findViewById(R.id.close).setOnClickListener(v -> {
            dialog.dismiss();
            feedAd.destroyAd();
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    private static void showAmounts(Window window, int coin, float redbag) {
        ((TextView) window.findViewById(R.id.coin)).setText("金币 +" + coin);
        ((TextView) window.findViewById(R.id.redbag)).setText("红包 +" + redbag + "元");
    }

    private static Number toNumber(Object value) {
        try {
            // Numbers pass through; text is parsed as a double, so "12.5" gives 12.5 and intValue
            // then 12. Non-numeric text, or null (which becomes "null"), gives 0.
            return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
