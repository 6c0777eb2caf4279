/*
 * Receives commands sent from the game script through JsbBridge and dispatches each one by name.
 * Commands that only open a screen call startActivity directly, and several of them open
 * WxLoginActivity instead when AppConfig.isLoggedIn is false. Commands that touch views or task
 * state are wrapped in runnables passed to runOnUiThread. The music command only flips the stored
 * musicclose flag that InitRunnable reads. A command matching no branch is ignored.
 */
package com.cocos.game;

import android.content.Intent;

import cn.norlelia.wz.view.WxLoginActivity;
import cn.norlelia.wz.view.activity.DetailActivity;
import cn.norlelia.wz.view.activity.QianDaoActivity;
import cn.norlelia.wz.view.activity.TiXianNewActivity;
import cn.norlelia.wz.view.activity.ZhuanPanActivity;
import cn.norlelia.wz.view.tabactivity.TabMineActivity;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;

import com.cocos.lib.JsbBridge;

import util.AppUtils;

import config.AppConfig;

import storage.LocalStorage;

class MainActivity$JsScriptCallback implements JsbBridge.ICallback {
   final MainActivity activity;

   MainActivity$JsScriptCallback(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onScript(String command, String arg) {
      if (command.equals("init")) {
         // init runs on the UI thread because InitRunnable changes the volume ImageView and other
         // view state.
         this.activity.runOnUiThread(new MainActivity$JsScriptCallback$InitRunnable(this));
      } else if (command.equals("music")) {
         // Toggle the stored music-off flag
         if (AppUtils.isEmpty(LocalStorage.getInstance(this.activity.mContext).getString("musicclose"))) {
            // The toggle only changes storage; the icon and music here are not updated, and
            // InitRunnable applies the flag when init runs.
            LocalStorage.getInstance(this.activity.mContext).putString("musicclose", "1");
         } else {
            LocalStorage.getInstance(this.activity.mContext).delete("musicclose");
         }
      } else if (command.equals("login")) {
         if (!AppConfig.isLoggedIn) {
            this.activity.startActivity(WxLoginActivity.class);
         } else {
            // A user who is already logged in marks the guide as played under the haspalyguide
            // key, and the guide is stopped.
            LocalStorage.getInstance(this.activity.mContext).putString("haspalyguide", "1");
            this.activity.stopGuide();
         }
      } else if (command.equals("sign")) {
         this.activity.startActivity(AppConfig.isLoggedIn ? QianDaoActivity.class : WxLoginActivity.class);
      } else {
         Intent intent;
         // cash and cash_1 open the same TiXianNewActivity and differ only in the act extra, jinbi
         // or hongbao; neither one checks login.
         if (command.equals("cash")) {
            intent = new Intent(this.activity.mContext, TiXianNewActivity.class);
            intent.putExtra("act", "jinbi");
            this.activity.startActivity(intent);
         } else if (command.equals("cash_1")) {
            intent = new Intent(this.activity.mContext, TiXianNewActivity.class);
            intent.putExtra("act", "hongbao");
            this.activity.startActivity(intent);
         } else if (command.equals("rebag")) {
            this.activity.startActivity(AppConfig.isLoggedIn ? TabTaskAcitivity.class : WxLoginActivity.class);
         } else if (command.equals("phone")) {
            this.activity.startActivity(AppConfig.isLoggedIn ? ZhuanPanActivity.class : WxLoginActivity.class);
         } else if (command.equals("myself")) {
            this.activity.startActivity(TabMineActivity.class);
         } else if (command.equals("bigReward")) {
            if (AppConfig.isLoggedIn) {
               intent = new Intent(this.activity.mActivity, TabTaskAcitivity.class);
               // The activity's taskid is passed on as the taskid extra for TabTaskAcitivity.
               intent.putExtra("taskid", this.activity.taskid);
               this.activity.startActivity(intent);
            } else {
               this.activity.startActivity(WxLoginActivity.class);
            }
         } else if (command.equals("passphone")) {
            if (AppConfig.isLoggedIn) {
               intent = new Intent(this.activity.mActivity, DetailActivity.class);
               // passphone opens DetailActivity with act set to suipian, and only for a logged-in
               // user.
               intent.putExtra("act", "suipian");
               this.activity.startActivity(intent);
            } else {
               this.activity.startActivity(WxLoginActivity.class);
            }
         } else if (command.equals("tomorrow")) {
            // tomorrow, procredbag and topReward read tasklist entries 0, 1 and 2 respectively,
            // each on the UI thread because they may show toasts or start activities.
            this.activity.runOnUiThread(new MainActivity$JsScriptCallback$TomorrowRewardRunnable(this));
         } else if (command.equals("procredbag")) {
            this.activity.runOnUiThread(new MainActivity$JsScriptCallback$ProcRedbagRunnable(this));
         } else if (command.equals("topReward")) {
            this.activity.runOnUiThread(new MainActivity$JsScriptCallback$TopRewardRunnable(this));
         } else if (command.equals("gameFinished")) {
            // gameFinished is also handed to the UI thread through its own runnable.
            this.activity.runOnUiThread(new MainActivity$JsScriptCallback$GameFinishedRunnable(this));
         }
      }

   }
}
