/*
 * Handles the server reply that offers a big reward. On success it shows a dialog with the coin
 * and coupon amounts. On error or failure it clears AppConfig.bigRewardShowing and resumes the
 * activity. The dialog's download button starts the trial chain through VideoStartCallback, and
 * its close button undoes all trial state.
 */
package com.cocos.game;

import net.HttpCallback;
import net.HttpRequest;

import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zy.dyxx.R;

import config.AppConfig;

class MainActivity$BigRewardDialogCallback extends HttpCallback {
   final MainActivity activity;

   MainActivity$BigRewardDialogCallback(MainActivity activity) {
      this.activity = activity;
   }

   /**
    * Closing tears down the same shared state the trial chain sets up: the install receiver,
    * startUseTime, shiwanTicket and the recorded package. It then clears bigRewardShowing and lets
    * the activity resume.
    */
   private void onCloseClick(final AlertDialog dialog, View view) {
      dialog.dismiss();
      if (this.activity.shiWanThreeCallReceiver != null) {
         this.activity.mActivity.unregisterReceiver(this.activity.shiWanThreeCallReceiver);
         this.activity.shiWanThreeCallReceiver = null;
      }

      MainActivity.startUseTime = 0L;
      MainActivity.shiwanTicket = "";
      MainActivity.shiWanThreeInsertpackage = "";
      AppConfig.bigRewardShowing = false;
      this.activity.resume();
   }

   private void onDownloadClick(final AlertDialog dialog, View view) {
      // shiwanid 31 skips the permission check. Other ids need hasPermission; without it
      // openquanxian is called and no request is sent.
      if (this.activity.shiwanid != 31 && !this.activity.hasPermission()) {
         this.activity.openquanxian();
      } else {
         // The dialog stays open and is passed down so ShiWanResultCallback can dismiss it once
         // the completion reply arrives.
         new HttpRequest(this.activity.mActivity, new MainActivity$BigRewardDialogCallback$VideoStartCallback(this, dialog), "GET").execute("https://game-api.example/api/v3/videodown3/start?id=" + this.activity.shiwanid, null);
      }

   }

   @Override
   public void onError() {
      AppConfig.bigRewardShowing = false;
      this.activity.resume();
   }

   @Override
   public void onFailure(ArrayMap<String, Object> map, Context context) {
      super.onFailure(map, context);
      AppConfig.bigRewardShowing = false;
      this.activity.resume();
   }

   @Override
   public void onSuccess(ArrayMap<String, Object> map) {
      final AlertDialog dialog = new AlertDialog.Builder(this.activity.mActivity).create();
      Window window = dialog.getWindow();
      // show() comes before setLayout and setContentView.
      dialog.show();
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      window.setContentView(R.layout.dialog_bigreward_1);
      // Because it is not cancelable, the dialog can only be left through its two buttons.
      dialog.setCancelable(false);
      // The map values are joined to the string as they are, so a missing key shows as "+null".
      this.activity.setText(window, R.id.tv_jinbi, "+" + map.get("coin"));
      this.activity.setText(window, R.id.tv_hb, "+" + map.get("coupon"));
      window.findViewById(R.id.iv_lingqu).setOnClickListener(view -> onDownloadClick(dialog, view));
      window.findViewById(R.id.iv_close).setOnClickListener(view -> onCloseClick(dialog, view));
   }
}
