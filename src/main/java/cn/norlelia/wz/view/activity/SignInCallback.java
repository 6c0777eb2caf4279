/*
 * Renders the sign-state response on QianDaoActivity: streak text, which sign button shows, one
 * column per entry in items, and one reward row per ext_items entry. Click handlers close over
 * that response and call back into the activity: signing goes through a reward video, the task
 * dialog or requestSignReward, and reward rows open signRedEnvelope or an info dialog. Each
 * success clears and rebuilds both lists, so repeated refreshes from onResume do not stack rows.
 */
package cn.norlelia.wz.view.activity;

import net.HttpCallback;

import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zy.dyxx.R;

import util.AppUtils;

import java.util.ArrayList;
import java.util.Random;

import app.ads.ScreenUtils;

class SignInCallback extends HttpCallback {
    
    /**
     * Screen the response is drawn on; SignAdCallback and SignAdEnableCallback reach it through
     * this field.
     */
    final QianDaoActivity activity;
    
    SignInCallback(QianDaoActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Same sign flow as onSignEnableClick, with SignAdCallback as the video callback.
     */
    private void onSignDayClick(boolean done, ArrayMap<String, Object> json, View v) {
        // 签到
        if (!done) {
            if (json.containsKey("adv") && activity.parseint(json.get("adv")) == 1) {
                app.ads.RewardVideoManager.getInstance().startRequest(activity.mContext, 2,"", new SignAdCallback(this));
                return;
            }
            if (activity.parseint(json.get("task_total")) == 0) {
                activity.requestSignReward(null);
            } else {
                activity.showTaskDialog((ArrayList<ArrayMap<String, Object>>) json.get("task"), activity.parseint(json.get("task_total")), activity.parseint(json.get("task_progress")));
            }
        }
    }
    
    /**
     * Sign click when not yet signed: adv 1 plays reward video type 2 and requests the reward when
     * it completes or fails; otherwise a task_total of 0 requests it at once and any other total
     * opens the task dialog.
     */
    private void onSignEnableClick(boolean done, ArrayMap<String, Object> json, View v) {
        if (!done) {
            if (json.containsKey("adv") && activity.parseint(json.get("adv")) == 1) {
                app.ads.RewardVideoManager.getInstance().startRequest(activity.mContext, 2,"", new SignAdEnableCallback(this));
                return;
            }
            if (activity.parseint(json.get("task_total")) == 0) {
                activity.requestSignReward(null);
            } else {
                activity.showTaskDialog((ArrayList<ArrayMap<String, Object>>) json.get("task"), activity.parseint(json.get("task_total")), activity.parseint(json.get("task_progress")));
            }
        }
    }
    
    private void onUsedItemClick(View v) {

    }
    
    /**
     * Status 2 row: withdraws this item's id, and can false makes the result show in the cash
     * dialog.
     */
    private void onCashItemClick(ArrayMap<String, Object> item, View v) {
        activity.signRedEnvelope(activity.parseint(item.get("id")), null, false);
    }
    
    /**
     * Locked row: tip is the amount text, and the days needed are item days minus the streak, so a
     * 10-day item at streak 7 reads 3 days.
     */
    private void onHongbaoItemClick(ArrayMap<String, Object> item, ArrayMap<String, Object> json, View v) {
        activity.showRedPacketDialog(activity.tostring(item.get("tip")), activity.parseint(item.get("id")), false, "还需连续签到" + (activity.parseint(item.get("days")) - activity.parseint(json.get("days"))) + "天");
    }
    
    /**
     * 365-day row uses the same difference, so a 40-day streak gives 325.
     */
    private void onContinueDaysClick(ArrayMap<String, Object> item, ArrayMap<String, Object> json, View v) {
        activity.showContinueDialog("还需连续签到" + (activity.parseint(item.get("days")) - activity.parseint(json.get("days"))) + "天");
    }
    
    @Override public void onSuccess(ArrayMap<String, Object> json) {
        activity.setText(R.id.sign_day, "已连续签到<font color='#FC4C29'>" + json.get("days") + "</font>天");
        // Only a state whose text is true, ignoring case, counts as signed and shows the grey
        // signed button.
        boolean done = Boolean.parseBoolean(activity.tostring(json.get("state")));
        if (done) {
            activity.findViewById(R.id.qiandao).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.qiandao_enable).setVisibility(View.INVISIBLE);
            Glide.with(activity.mActivity).load(R.drawable.qiandao_img_btn_hui).into((ImageView) activity.findViewById(R.id.qiandao));
        } else {
            activity.findViewById(R.id.qiandao).setVisibility(View.INVISIBLE);
            activity.findViewById(R.id.qiandao_enable).setVisibility(View.VISIBLE);
        }
        // Listeners are set on both views on each refresh, so clicks use this response's data.
        activity.findViewById(R.id.qiandao).setOnClickListener(v -> onSignDayClick(done, json, v));
        activity.findViewById(R.id.qiandao_enable).setOnClickListener(v -> onSignEnableClick(done, json, v));
        ArrayList<ArrayMap<String, Object>> signItems = (ArrayList<ArrayMap<String, Object>>) json.get("items");
        LinearLayout root = activity.findViewById(R.id.qiandao_content);
        root.removeAllViews();
        RelativeLayout shadowLayout = activity.findViewById(R.id.qiandao_content_top);
        shadowLayout.removeAllViews();
        // Splits the screen width less 48dp evenly over the days with integer division; if 48dp is
        // 144 px on a 1080 px screen, 7 days get (1080 − 144) / 7 = 133 px each.
        int dayWidth = (activity.mActivity.getWindowManager().getDefaultDisplay().getWidth()-ScreenUtils.dp2px(activity.mActivity, 48)) / signItems.size();
        for (int i = 0; i < signItems.size(); i++) {
            View layout = View.inflate(activity.mActivity, R.layout.item_show, null);
            String dayLabel = activity.tostring(signItems.get(i).get("days"));
            // The today label keeps the active colour; other days turn grey once their status is
            // true.
            if (dayLabel.equals("今天")) {
                activity.setText(layout, R.id.txt, "<font color='#745632'>今天</font>");
            } else if (Boolean.parseBoolean(activity.tostring(signItems.get(i).get("status")))) {
                activity.setText(layout, R.id.txt, "<font color='#D1C9BB'>" + dayLabel + "</font>");
            } else {
                activity.setText(layout, R.id.txt, "<font color='#745632'>" + dayLabel + "</font>");
            }
            layout.findViewById(R.id.txt).setTag("txt" + i);
            // At most one reward icon per day, in priority fragment, then re above 0, then coin;
            // each uses its grey variant once the day's status is true.
            if (Boolean.parseBoolean(activity.tostring(signItems.get(i).get("fragment")))) {
                ((ImageView) layout.findViewById(R.id.sp)).setImageResource(Boolean.parseBoolean(activity.tostring(signItems.get(i).get("status"))) ? R.drawable.show_suipian_hui : R.drawable.show_suipian);
                layout.findViewById(R.id.sp).setVisibility(View.VISIBLE);
            } else if (Float.parseFloat(activity.tostring(signItems.get(i).get("re"))) > 0) {
                layout.findViewById(R.id.hb).setBackgroundResource(Boolean.parseBoolean(activity.tostring(signItems.get(i).get("status"))) ? R.drawable.show_hongbao_hui : R.drawable.show_hongbao);
                layout.findViewById(R.id.hb).setVisibility(View.VISIBLE);
            }else if (Boolean.parseBoolean(activity.tostring(signItems.get(i).get("coin")))) {
                ((ImageView) layout.findViewById(R.id.jb)).setImageResource(Boolean.parseBoolean(activity.tostring(signItems.get(i).get("status"))) ? R.drawable.show_jinbi_hui : R.drawable.show_jinbi);
                layout.findViewById(R.id.jb).setVisibility(View.VISIBLE);
            }
            root.addView(layout, new LinearLayout.LayoutParams(dayWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        activity.findViewById(R.id.qiandao_view).setVisibility(View.VISIBLE);
        ArrayList<ArrayMap<String, Object>> signReward = (ArrayList<ArrayMap<String, Object>>) json.get("ext_items");
        final LinearLayout hongbao = activity.findViewById(R.id.qiandao_hongbao_content);
        hongbao.removeAllViews();
        for (int i = 0; i < signReward.size(); i++) {
            View layout = View.inflate(activity.mActivity, R.layout.item_qiandao_hongbao, null);
            ArrayMap<String, Object> item = signReward.get(i);
            ProgressBar progressBar = layout.findViewById(R.id.jindu);
            // The bar runs from 0 to the row's days with the streak as progress; ProgressBar caps
            // progress at max, so a streak past the target shows full.
            progressBar.setMax(activity.parseint(item.get("days")));
            progressBar.setProgress(activity.parseint(json.get("days")));
            activity.setText(layout, R.id.jindu_text2, "第" + item.get("days") + "天");
            activity.setText(layout, R.id.tv_days, "第" + item.get("days") + "天");
            activity.setText(layout, R.id.jindu_text1, json.get("days") + "天");
            // The withdrawn count is a random value from 1000 to 19999, picked anew on each
            // refresh.
            int num = new Random().nextInt(19000) + 1000;
            activity.setText(layout, R.id.tv_tx_num, num + "人已提现");
            
            TextView tvMoney = layout.findViewById(R.id.tv_money);
            // These are the live layout params of tv_money; margins are reset for each row before
            // the day cases adjust them, and they take effect when the row is laid out after
            // addView.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvMoney.getLayoutParams();
            params.bottomMargin = 0;
            params.leftMargin = ScreenUtils.dp2px(activity.mContext, 9);
            // The 365-day row gets fixed text, the large style and the continue dialog.
            if (activity.parseint(item.get("days")) == 365) {
                //每连续签到365天
                activity.setText(layout, R.id.day_num, "每连续签到365天");
                activity.setText(layout, R.id.tv_money, "1000元");
                tvMoney.setTextSize(16);
                params.leftMargin = ScreenUtils.dp2px(activity.mContext, 3);
                params.bottomMargin = ScreenUtils.dp2px(activity.mContext, 10);
                layout.findViewById(R.id.tv_most).setVisibility(View.GONE);
                layout.findViewById(R.id.tv_yuan).setVisibility(View.GONE);
                layout.findViewById(R.id.tv_big).setVisibility(View.VISIBLE);
                activity.setText(layout, R.id.btn, "提现");
                layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn);
                layout.setOnClickListener(v -> onContinueDaysClick(item, json, v));
            } else {
                // Days 3, 10 and 30 get fixed amount text and size; other day counts keep the
                // layout's own amount text.
                if (activity.parseint(item.get("days")) == 3) {
                    activity.setText(layout, R.id.tv_money, "1");
                    tvMoney.setTextSize(36);
                } else if (activity.parseint(item.get("days")) == 10) {
                    activity.setText(layout, R.id.tv_money, "5");
                    tvMoney.setTextSize(36);
                } else if (activity.parseint(item.get("days")) == 30) {
                    activity.setText(layout, R.id.tv_money, "10");
                    tvMoney.setTextSize(24);
                    params.bottomMargin = ScreenUtils.dp2px(activity.mContext, 3);
                }
                activity.setText(layout, R.id.day_num, item.get("title"));
                // Status 3 hides the row; 2 enables withdrawal with the animated tip; any other
                // status opens the locked red-packet dialog showing the days left.
                if (activity.parseint(item.get("status")) == 3) {
                    layout.setVisibility(View.GONE);
                    layout.findViewById(R.id.show_jindu).setVisibility(View.GONE);
                    activity.setText(layout, R.id.btn, "已提");
                    layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn_hui);
                    layout.setOnClickListener(this::onUsedItemClick);
                } else if (activity.parseint(item.get("status")) == 2) {
                    activity.setText(layout, R.id.btn, "提现");
                    layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn);
                    layout.setOnClickListener(v -> onCashItemClick(item, v));
                    // The GIF is cached on disk as the decoded resource.
                    Glide.with(activity.mActivity).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(R.drawable.point_tip).into((ImageView) layout.findViewById(R.id.point_tip));
                    layout.findViewById(R.id.point_tip).setVisibility(View.VISIBLE);
                } else {
                    activity.setText(layout, R.id.btn, "提现");
                    layout.findViewById(R.id.btn).setBackgroundResource(R.drawable.qiandao_hongbao_list_btn);
                    layout.setOnClickListener(v -> onHongbaoItemClick(item, json, v));
                }
            }
            hongbao.addView(layout);
        }
        hongbao.setVisibility(View.VISIBLE);
    }
}
