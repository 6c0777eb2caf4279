/*
 * Handles the tomorrow command on the UI thread using the tasklist entry at index 0. A logged-out
 * user is sent to WxLoginActivity. Otherwise state "1" claims the task through sendgamerw with its
 * id, "2" shows a toast saying it can be claimed tomorrow, and any other state shows how many more
 * are needed.
 */
package com.cocos.game;

import android.util.ArrayMap;

import cn.norlelia.wz.view.WxLoginActivity;

import util.AppUtils;

import config.AppConfig;

class MainActivity$JsScriptCallback$TomorrowRewardRunnable implements Runnable {
   private MainActivity$JsScriptCallback jsScriptCallback;

   MainActivity$JsScriptCallback$TomorrowRewardRunnable(MainActivity$JsScriptCallback callback) {
      this.jsScriptCallback = callback;
   }

   @Override
   public void run() {
      if (AppConfig.isLoggedIn) {
         // size() > 0 guarantees that index 0 exists; with a null or empty list nothing happens.
         if (this.jsScriptCallback.activity.tasklist != null && this.jsScriptCallback.activity.tasklist.size() > 0) {
            if ("1".equals(((ArrayMap)this.jsScriptCallback.activity.tasklist.get(0)).get("state"))) {
               this.jsScriptCallback.activity.sendgamerw(this.jsScriptCallback.activity.parseint(((ArrayMap)this.jsScriptCallback.activity.tasklist.get(0)).get("id")));
            } else if ("2".equals(((ArrayMap)this.jsScriptCallback.activity.tasklist.get(0)).get("state"))) {
               AppUtils.showToast(this.jsScriptCallback.activity.mContext, "明天再领");
            } else {
               // The remaining count is num minus taskcount, e.g. num 5 and taskcount 2 show 3.
               AppUtils.showToast(this.jsScriptCallback.activity.mContext, "还需领" + (this.jsScriptCallback.activity.parseint(((ArrayMap)this.jsScriptCallback.activity.tasklist.get(0)).get("num")) - this.jsScriptCallback.activity.taskcount) + "个过关红包");
            }
         }
      } else {
         this.jsScriptCallback.activity.startActivity(WxLoginActivity.class);
      }

   }
}
