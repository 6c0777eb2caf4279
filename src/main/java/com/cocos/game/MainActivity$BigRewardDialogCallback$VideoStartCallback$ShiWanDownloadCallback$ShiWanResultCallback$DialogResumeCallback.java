/*
 * Listener handed to RewardDialog once a trial task is finished. When that dialog closes, it walks
 * back up the callback chain to the MainActivity and calls resume(), so the activity continues
 * only after the reward is dismissed.
 */
package com.cocos.game;

import cn.norlelia.wz.view.dialog.RewardDialog;

class MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback$DialogResumeCallback extends RewardDialog.RewardDialogListener {
   private final MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback resultCallback;

   MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback$DialogResumeCallback(MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback callback) {
      this.resultCallback = callback;
   }

   @Override
   public void onClose() {
      this.resultCallback.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.resume();
   }
}
