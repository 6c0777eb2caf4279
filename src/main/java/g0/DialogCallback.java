/*
 * Default handlers for the tips dialog's buttons, meant to be subclassed: overriding onConfirm
 * keeps the dismiss-then-call order, while overriding onConfirmClick or onCancel replaces the
 * dismissal too.
 */
package g0;

import android.app.AlertDialog;

/**
 * Buttons of the tips dialog (BaseActivity.showTipsDialog). By default confirm closes the dialog
 * and calls onConfirm(); cancel closes it.
 */
public class DialogCallback {
    public void onConfirm() {
    }

    public void onConfirmClick(AlertDialog dialog) {
        dialog.dismiss();
        onConfirm();
    }

    public void onCancel(AlertDialog dialog) {
        dialog.dismiss();
    }
}
