/*
 * Runs on the UI thread when the script sends init. It marks the activity initok, sets the volume
 * icon and background music from the stored musicclose flag, and centers the view. It resumes the
 * activity only on the first init.
 */
package com.cocos.game;

import com.zy.dyxx.R;

import util.AppUtils;

import storage.LocalStorage;

class MainActivity$JsScriptCallback$InitRunnable implements Runnable {
   private MainActivity$JsScriptCallback jsScriptCallback;

   MainActivity$JsScriptCallback$InitRunnable(MainActivity$JsScriptCallback callback) {
      this.jsScriptCallback = callback;
   }

   @Override
   public void run() {
      this.jsScriptCallback.activity.initok = true;
      // An empty "musicclose" entry means music is on
      if (AppUtils.isEmpty(LocalStorage.getInstance(this.jsScriptCallback.activity.mContext).getString("musicclose"))) {
         this.jsScriptCallback.activity.mIvVolume.setImageResource(R.drawable.ic_home_volume);
      } else {
         this.jsScriptCallback.activity.mIvVolume.setImageResource(R.drawable.ic_home_volume_close);
      }

      MainActivity activity = this.jsScriptCallback.activity;
      // The same stored flag is read again to drive setBackMusicOn: music is on when no musicclose
      // value is stored.
      activity.setBackMusicOn(AppUtils.isEmpty(LocalStorage.getInstance(activity.mContext).getString("musicclose")));
      this.jsScriptCallback.activity.setCenterPos(0, -50);
      // loaddata guards resume, so repeated init messages call it only once.
      if (!this.jsScriptCallback.activity.loaddata) {
         this.jsScriptCallback.activity.loaddata = true;
         this.jsScriptCallback.activity.resume();
      }
   }
}
