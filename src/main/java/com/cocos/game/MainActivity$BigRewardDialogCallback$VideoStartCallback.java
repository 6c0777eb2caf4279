/*
 * Handles the server reply to the trial start request. It stores the returned ticket, makes sure a
 * package-added receiver is registered, and starts a reward video whose ad type depends on
 * shiwanid, handing completion to ShiWanDownloadCallback. The AlertDialog is kept only so a later
 * callback in the chain can dismiss it.
 */
package com.cocos.game;

import net.HttpCallback;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.ArrayMap;

import app.ads.RewardVideoManager;

class MainActivity$BigRewardDialogCallback$VideoStartCallback extends HttpCallback {
   final AlertDialog dialog;
   final MainActivity$BigRewardDialogCallback bigRewardDialogCallback;

   MainActivity$BigRewardDialogCallback$VideoStartCallback(MainActivity$BigRewardDialogCallback callback, AlertDialog dialog) {
      this.bigRewardDialogCallback = callback;
      this.dialog = dialog;
   }

   @Override
   public void onSuccess(ArrayMap<String, Object> map) {
      // The ticket goes into a static field that ShiWanDownloadCallback later puts into the report
      // request.
      MainActivity.shiwanTicket = this.bigRewardDialogCallback.activity.tostring(map.get("ticket"));
      // Listen for the trial app being installed
      if (this.bigRewardDialogCallback.activity.shiWanThreeCallReceiver == null) {
         this.bigRewardDialogCallback.activity.shiWanThreeCallReceiver = this.bigRewardDialogCallback.activity.new PackageAddedReceiver();
         IntentFilter filter = new IntentFilter();
         filter.addAction(Intent.ACTION_PACKAGE_ADDED);
         // ACTION_PACKAGE_ADDED broadcasts carry a package: URI as their data, so the filter needs
         // this scheme to match them.
         filter.addDataScheme("package");
         this.bigRewardDialogCallback.activity.mActivity.registerReceiver(this.bigRewardDialogCallback.activity.shiWanThreeCallReceiver, filter);
      }

      RewardVideoManager manager = RewardVideoManager.getInstance();
      MainActivity activity = this.bigRewardDialogCallback.activity;
      int adType;
      // shiwanid 31 uses ad type 30 and every other id uses 29; 31 is also the id that skips the
      // permission check and measures time by the clock.
      if (activity.shiwanid == 31) {
         adType = 30;
      } else {
         adType = 29;
      }

      manager.startRequest(activity.mActivity, adType, "", new MainActivity$BigRewardDialogCallback$VideoStartCallback$ShiWanDownloadCallback(this));
   }
}
