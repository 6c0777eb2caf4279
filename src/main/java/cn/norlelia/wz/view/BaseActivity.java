/*
 * Base class for the app's screens. onCreate stores the activity as mActivity and mContext, then
 * calls onLoadContentView and onLoad in that order, so subclasses can use both fields and their
 * views in onLoad. It also adds helpers: text setters that render HTML into TextViews, lenient
 * conversions for values read from server maps, a tips dialog, and status-bar helpers. It also
 * fetches the profile, stores it in AppConfig.userInfo and hands it to the overridable setProFile.
 */
package cn.norlelia.wz.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zy.dyxx.R;

import config.AppConfig;
import g0.DialogCallback;
import net.HttpCallback;
import net.HttpRequest;

/**
 * Base of the app's screens: sets mActivity/mContext, then calls onLoadContentView() and
 * onLoad(). Holds the view, text and number helpers the screens and their callbacks share.
 */
public abstract class BaseActivity extends Activity {
    public Activity mActivity;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // The content view must be set before onLoad, or findViewById calls there would return
        // null.
        onLoadContentView();
        onLoad(savedInstanceState);
    }

    protected abstract void onLoadContentView();

    protected abstract void onLoad(Bundle savedInstanceState);

    /** Shows the user's profile; screens that show it override this. */
    protected void setProFile(ArrayMap<String, Object> data) {
    }

    /** Fetches the profile into AppConfig.userInfo and shows it through setProFile. */
    public void updateuser() {
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // The profile is stored globally before this screen shows it, so other screens
                // read the latest copy.
                AppConfig.userInfo = data;
                setProFile(data);
            }
        }, "GET").execute("https://api.example/api/v2/user/info", null);
    }

    public void setText(int id, Object text) {
        show(findViewById(id), text);
    }

    public void setText(View parent, int id, Object text) {
        show(parent.findViewById(id), text);
    }

    public void setText(Window window, int id, Object text) {
        show(window.findViewById(id), text);
    }

    private void show(View view, Object text) {
        // A missing id (null view) or a view that isn't a TextView is skipped silently. Text goes
        // through tostring and then Html.fromHtml, so null shows blank and markup such as <b> is
        // rendered.
        if (view instanceof TextView) {
            ((TextView) view).setText(Html.fromHtml(tostring(text), Html.FROM_HTML_MODE_LEGACY));
        }
    }

    /** A Number or numeric String as int; anything else is 0. */
    public int parseint(Object value) {
        if (value instanceof Number) {
            // A Long beyond the int range is cut down by intValue rather than clamped.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // The text is trimmed, parsed as a double, and cast, which truncates toward zero:
                // " 3.9" gives 3 and "-2.5" gives -2.
                return (int) Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** The value as text; null is "". */
    public String tostring(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public boolean strempty(Object value) {
        // null and whitespace-only text both count as empty.
        return tostring(value).trim().isEmpty();
    }

    protected void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A tips dialog; single hides the cancel button. Without a listener both buttons only close
     * it.
     */
    protected void showTipsDialog(String title, String message, String confirmText, boolean single, DialogCallback listener) {
        // Nothing is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        // The dialog is shown first so its window exists; then the window content is replaced by
        // the tips layout.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_tips);
        setText(window, R.id.title, title);
        setText(window, R.id.message, message);
        setText(window, R.id.confirm, confirmText);
        window.findViewById(R.id.cancel).setVisibility(single ? View.GONE : View.VISIBLE);
        // With a listener, the listener decides whether the dialog closes; neither button
        // dismisses it here.
        window.findViewById(R.id.confirm).setOnClickListener(v -> {
            if (listener == null) {
                dialog.dismiss();
            } else {
                listener.onConfirmClick(dialog);
            }
        });
        window.findViewById(R.id.cancel).setOnClickListener(v -> {
            if (listener == null) {
                dialog.dismiss();
            } else {
                listener.onCancel(dialog);
            }
        });
    }

    public void startActivity(Class<?> activity) {
        startActivity(new Intent(this, activity));
    }

    protected int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns 0 when that
        // resource is missing.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lays the content under a transparent status bar; full also hides the bar.
     */
    protected void setStatusBarFullTransparent(boolean full) {
        Window window = getWindow();
        // This flag is needed for setStatusBarColor to take effect; the layout flags then let
        // content draw under the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | (full ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0));
    }
}
