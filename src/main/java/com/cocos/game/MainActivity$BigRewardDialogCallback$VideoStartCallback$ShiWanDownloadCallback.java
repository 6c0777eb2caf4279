/*
 * Runs when the reward video for a trial task completes its start. It first stops listening for
 * package installs. Then, if an installed package was recorded, it measures how long that package
 * was used and reports the time and the stored ticket to the server, passing the reply to
 * ShiWanResultCallback.
 */
package com.cocos.game;

import util.AppUtils;

import java.util.Random;

import app.ads.RewardVideoManager;

import config.AppConfig;

import net.HttpRequest;

class MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback extends RewardVideoManager.RewardCallback {
   final MainActivity$BigRewardDialogCallback$VideoStartCallback videoStartCallback;

   MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback(MainActivity$BigRewardDialogCallback$VideoStartCallback callback) {
      this.videoStartCallback = callback;
   }

   @Override
   public void onCompleteStart() {
      // The install receiver is unregistered and nulled here, so VideoStartCallback registers a
      // fresh one next time and the same receiver is not unregistered twice.
      if (this.videoStartCallback.bigRewardDialogCallback.activity.shiWanThreeCallReceiver != null) {
         this.videoStartCallback.bigRewardDialogCallback.activity.mActivity.unregisterReceiver(this.videoStartCallback.bigRewardDialogCallback.activity.shiWanThreeCallReceiver);
         this.videoStartCallback.bigRewardDialogCallback.activity.shiWanThreeCallReceiver = null;
      }

      // An empty shiWanThreeInsertpackage means no install was recorded, so only a toast is shown
      // and nothing is reported.
      if (AppUtils.isEmpty(MainActivity.shiWanThreeInsertpackage)) {
         AppUtils.showToast(this.videoStartCallback.bigRewardDialogCallback.activity.mActivity, "请按要求完成任务");
      } else {
         // For shiwanid 31 the end value is the current clock; other ids take it from getUseTime
         // for the package. startUseTime is subtracted in both cases, e.g. startUseTime 1000 and
         // an end of 61000 give 60000.
         long useTime = (this.videoStartCallback.bigRewardDialogCallback.activity.shiwanid == 31 ? System.currentTimeMillis() : this.videoStartCallback.bigRewardDialogCallback.activity.getUseTime(MainActivity.shiWanThreeInsertpackage)) - MainActivity.startUseTime;
         MainActivity.countUserTime = useTime;
         // The t parameter joins useTime, a random number from 00 to 98 (nextInt(99) padded to two
         // digits by %02d) and the user's uuid, with no separator between them.
         String url = "https://game-api.example/api/v3/videodown3/index?id=" + this.videoStartCallback.bigRewardDialogCallback.activity.shiwanid
               + "&ticket=" + MainActivity.shiwanTicket + "&t=" + useTime + String.format("%02d", new Random().nextInt(99)) + AppConfig.userInfo.get("uuid");
         new HttpRequest(this.videoStartCallback.bigRewardDialogCallback.activity.mActivity, new MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback$ShiWanResultCallback(this)).execute(url, null);
      }

   }
}
