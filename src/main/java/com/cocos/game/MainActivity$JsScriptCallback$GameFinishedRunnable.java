/*
 * Run for the game-finished command: requests a type 8 interstitial on the host activity with no
 * callback, then calls the host's resume() at once to reload game data. The reload does not wait
 * for the ad, which shows or fails on its own.
 */
package com.cocos.game;

import app.ads.InterstitialAdManager;

/**
 * Runs on the UI thread for the "gameFinished" command: an interstitial after the level, and the
 * game data is reloaded once, whatever the ad does.
 */
class MainActivity$JsScriptCallback$GameFinishedRunnable implements Runnable {
   /** Ad position of the interstitial between levels. */
   private static final int AD_TYPE = 8;
   private final MainActivity$JsScriptCallback jsScriptCallback;

   MainActivity$JsScriptCallback$GameFinishedRunnable(MainActivity$JsScriptCallback callback) {
      this.jsScriptCallback = callback;
   }

   @Override
   public void run() {
      InterstitialAdManager.getInstance().requestAd(this.jsScriptCallback.activity.mActivity, AD_TYPE, null);
      this.jsScriptCallback.activity.resume();
   }
}
