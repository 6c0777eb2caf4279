/*
 * Closing the voice-ad reward reruns the activity's onResume, which refreshes the user and the
 * task list.
 */
package cn.norlelia.wz.view.tabactivity;

import cn.norlelia.wz.view.dialog.RewardDialog;

class VoiceAdCloseDialogListener extends RewardDialog.RewardDialogListener {

    final VoiceAdListener adListener;

    VoiceAdCloseDialogListener(VoiceAdListener adListener) {
        this.adListener = adListener;
    }

    public void onClose() {
        this.adListener.loadCallback.request.activity.onResume();
    }
}
