/*
 * Handles the server reply to the trial-completion report. The AlertDialog kept by
 * VideoStartCallback is dismissed first. A reply with a time entry sends the user back to
 * showshiwanstep. Any other reply closes the step dialog, clears the shared trial state and shows
 * a RewardDialog with the coin and redbag values; closing that dialog resumes the activity.
 */
package com.cocos.game;

import net.HttpCallback;

import android.util.ArrayMap;

import cn.norlelia.wz.view.dialog.RewardDialog;

class MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback extends HttpCallback {
   final MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback shiWanDownloadCallback;

   MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback(MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback callback) {
      this.shiWanDownloadCallback = callback;
   }

   @Override
   public void onSuccess(ArrayMap<String, Object> map) {
      this.shiWanDownloadCallback.videoStartCallback.dialog.dismiss();
      // A "time" entry means the trial is not finished yet
      if (map.containsKey("time")) {
         this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.showshiwanstep(this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.parseint(map.get("time")));
      } else {
         if (this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.shiwanstepdialog != null) {
            // The dialog is dismissed and then set to null, so the activity holds no finished step
            // dialog.
            this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.shiwanstepdialog.dismiss();
            this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.shiwanstepdialog = null;
         }

         // These statics are reset before the reward is shown. A later onCompleteStart then finds
         // an empty shiWanThreeInsertpackage and only shows a toast instead of reporting again.
         MainActivity.startUseTime = 0L;
         MainActivity.shiwanTicket = "";
         MainActivity.shiWanThreeInsertpackage = "";
         RewardDialog rewardDialog = RewardDialog.getInstance();
         MainActivity activity = this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity;
         int coin = activity.parseint(map.get("coin"));
         // redbag goes through tostring and then Float.parseFloat, so a non-numeric value throws
         // NumberFormatException here and no reward dialog appears.
         float redbag = Float.parseFloat(this.shiWanDownloadCallback.videoStartCallback.bigRewardDialogCallback.activity.tostring(map.get("redbag")));
         // The reward is shown on activity.mActivity with 0 and 0.0F in the other amount slots;
         // only coin and redbag come from the reply.
         rewardDialog.show(activity.mActivity, 0, coin, 0.0F, redbag, "", "完成任务", new MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback$DialogResumeCallback(this));
      }

   }
}
