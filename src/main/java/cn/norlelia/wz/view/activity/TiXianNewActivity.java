/*
 * Withdraw screen with two grids of amount tiles: coin withdrawals (pos 1) and red-packet
 * withdrawals (pos 2). The red-packet grid goes in the lower or the top container depending on the
 * intent's act extra. onResume shows the cached profile and calls loadCashPage, which rebuilds
 * both grids and replays a click on each remembered selection so the highlight and its condition
 * panel come back. Withdraw buttons need a bound WeChat account and a selected tile;
 * submitWithdraw then posts the request and turns known error codes into guidance dialogs. A
 * pending payout opens a result dialog polled every six seconds by PollExchangeTask, and closing
 * it, confirming it or destroying the activity cancels the timer.
 */
package cn.norlelia.wz.view.activity;

import net.HttpCallback;
import net.HttpRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norlelia.wz.view.BaseActivity;
import cn.norlelia.wz.view.custom.CustomApplication;
import cn.norlelia.wz.view.tabactivity.TabTaskAcitivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zy.dyxx.R;

import util.AppUtils;

import g0.DialogCallback;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.ads.ScreenUtils;

import config.AppConfig;

import storage.LocalStorage;

public class TiXianNewActivity extends BaseActivity {
    /**
     * Drives PollExchangeTask. showWithdrawResult cancels any earlier timer before scheduling a
     * new one, so at most one runs; close, confirm and onDestroy also cancel it.
     */
    Timer timer;
    /**
     * Set when an authorisation request is sent. Returning from WeChat resumes this activity, and
     * onResume then clears the flag and hides the loading indicator.
     */
    boolean waitingWxBind = false;

    // 当前提现类型标识，来自 intent 的 act 参数
    private String currencyType = "jinbi";

    // 红包提现列表（来自 items_2）
    private int selectedHongbaoIndex = -1;
    /**
     * Rows of items_2. selectedHongbaoIndex indexes this list and equals the Integer tag of the
     * chosen tile; -1 means nothing is selected.
     */
    private List<ArrayMap<String, Object>> hongbaoItems = new ArrayList<>();

    // 金币提现列表（来自 items_1）
    private int selectedJinbiIndex = -1;
    /**
     * Rows of items_1, indexed by selectedJinbiIndex in the same way.
     */
    private List<ArrayMap<String, Object>> jinbiItems = new ArrayList<>();
    /**
     * Shared by both grids. A click on the tile that is already selected clears the selection only
     * when this count is at least 3, so the clicks replayed by loadCashPage reselect instead of
     * toggling off. Example: the first load sets 2, the replayed click keeps the selection and
     * raises the count to 3, and the user's next tap on that tile clears it. Later loads start at
     * 0, so two taps are needed there.
     */
    private int clickCount = 0;

    /**
     * These flags ask the next loadCashPage reply to select index 0 of that list. onLoad sets one
     * of them from the act extra, and submitWithdraw sets the matching one after a successful
     * withdrawal of that kind.
     */
    private boolean pendingHongbaoSelect = false;
    private boolean pendingJinbiSelect = false;

    private int signInDays = 0;
    /**
     * True only until the first loadCashPage reply, which reads it to choose the starting
     * clickCount.
     */
    private boolean firstLoad = true;

    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.activity_tixian_new);
        setStatusBarFullTransparent(false);
        final TextView topheight = findViewById(R.id.topheight);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topheight.getLayoutParams();
        // Gives the top spacer the status-bar height so content starts below the transparent
        // status bar set just above.
        topParams.height = getStatusBarHeight();
        topheight.setLayoutParams(topParams);
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        findViewById(R.id.back).setOnClickListener(v -> closePage(v));
        // The act extra must be present, because equals is called on it. jinbi starts with the
        // coin list preselected; any other value starts with the red-packet list preselected and
        // renders that list in the top container.
        currencyType = getIntent().getStringExtra("act");
        if (currencyType.equals("jinbi")) {
            pendingJinbiSelect = true;
        } else {
            pendingHongbaoSelect = true;
        }

        findViewById(R.id.tixian_jilu).setOnClickListener(this::openRecord);
        findViewById(R.id.tx_hongbao_btn).setOnClickListener(this::withdrawHongbao);
        findViewById(R.id.tx_hongbao_btn_top).setOnClickListener(this::withdrawHongbaoTop);
        findViewById(R.id.tx_jinbi_btn).setOnClickListener(this::withdrawJinbi);
        findViewById(R.id.bindwx).setOnClickListener(this::bindWechat);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从微信授权返回后关闭加载框
        if (waitingWxBind) {
            waitingWxBind = false;
            AppUtils.hideLoading();
        }
        // Shows the cached profile straight away, then updateuser and loadCashPage fetch fresh
        // data. The withdraw dialogs and RewardDismissCallback call this method directly to
        // refresh the page.
        ArrayMap<String, Object> user = AppConfig.userInfo;
        if (user != null) {
            setProFile(user);
        }
        updateuser();
        loadCashPage();
    }

    @Override
    protected void setProFile(ArrayMap<String, Object> data) {
        // Null data leaves every label as it was.
        if (data != null) {
            setText(R.id.hongbao, data.get("cash_balance") + "元");
            setText(R.id.hongbao_top, data.get("cash_balance") + "元");
            setText(R.id.jinbi, data.get("point"));
            setText(R.id.jinbi_to_money, "≈" + data.get("balance") + "元");
            setText(R.id.qiandao_money, "1000元");
        }
    }

    /**
     * 加载提现页面数据（金币提现列表和红包提现列表）
     */
    final void loadCashPage() {
        // GET of cash/union. The reply carries the WeChat binding, the tip, sign-in data, point,
        // cash_balance and both item lists. The coin grid is rendered first, then the red-packet
        // grid, then the selections are restored.
        new HttpRequest(mActivity, new HttpCallback() {
            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                int has_wechat = parseint(data.get("has_wechat"));
                // Once the account is bound, the bind row's listener becomes a no-op and the
                // profile row is shown. An unbound reply changes none of these views.
                if (has_wechat == 1) {
                    // 已绑定微信时点击不再处理
                    findViewById(R.id.bindwx).setOnClickListener(v -> { });
                    findViewById(R.id.go_wx).setVisibility(View.GONE);
                    setText(R.id.wx_username, data.get("nickname"));
                    RequestOptions options = new RequestOptions();
                    options.transform(new CircleCrop());
                    // The avatar is loaded with a circle crop only when a URL is present;
                    // otherwise the layout's image stays.
                    if (!strempty(tostring(data.get("avatar")))) {
                        Glide.with(mContext).load(tostring(data.get("avatar"))).apply(options).into((ImageView) findViewById(R.id.avatar));
                    }
                    findViewById(R.id.userinfo).setVisibility(View.VISIBLE);
                }
                setText(R.id.caref_tip, data.get("caref_tip"));
                // The tip box is visible only when caref_tip is non-empty.
                findViewById(R.id.tixian_tip_view).setVisibility(!strempty(data.get("caref_tip")) ? View.VISIBLE : View.GONE);
                signInDays = parseint(data.get("sign_in_days"));

                // 金币提现列表数据
                jinbiItems.clear();
                // items_1 must be a list of maps. It replaces the old contents before
                // renderJinbiList rebuilds the tiles from jinbiItems.
                jinbiItems.addAll((List<ArrayMap<String, Object>>) data.get("items_1"));
                renderJinbiList(parseint(data.get("point")));

                // 红包提现列表数据
                hongbaoItems.clear();
                hongbaoItems.addAll((List<ArrayMap<String, Object>>) data.get("items_2"));
                // cash_balance must be numeric text. It is parsed once here and captured by every
                // red-packet tile for its jinbi-condition progress.
                renderHongbaoList(signInDays, parseint(data.get("sign_in_status")), parseint(data.get("eliminate_c")), Float.parseFloat(tostring(data.get("cash_balance"))));

                // A pending request becomes index 0, so the first amount is highlighted on a fresh
                // page or after a successful withdrawal.
                if (pendingHongbaoSelect) {
                    pendingHongbaoSelect = false;
                    selectedHongbaoIndex = 0;
                }
                if (pendingJinbiSelect) {
                    pendingJinbiSelect = false;
                    selectedJinbiIndex = 0;
                }
                // A selection whose item is gone from the reloaded list is dropped.
                if (selectedHongbaoIndex >= hongbaoItems.size()) selectedHongbaoIndex = -1;
                if (selectedJinbiIndex >= jinbiItems.size()) selectedJinbiIndex = -1;
                // Set after the range checks and before the replayed clicks below; see the
                // clickCount field for why the value differs on the first load.
                clickCount = firstLoad ? 2 : 0;
                firstLoad = false;

                // Rendering replaced every tile, so the selection is restored by performClick on
                // the new tile with the same Integer tag. That redraws the highlight and the
                // condition panel. The container is chosen by the same currencyType test that
                // renderHongbaoList uses.
                if (selectedHongbaoIndex > -1) {
                    int containerId = currencyType.equals("jinbi") ? R.id.tx_hongbao : R.id.tx_hongbao_top;
                    findViewById(containerId).findViewWithTag(selectedHongbaoIndex).performClick();
                }
                if (selectedJinbiIndex > -1) {
                    findViewById(R.id.tx_jinbi).findViewWithTag(selectedJinbiIndex).performClick();
                }
            }
        }, "GET").execute("https://api.example/api/v3/cash/union", null);
    }

    private void checkTutorialAlert() {
        // Queries only while closejiaocheng is unset, and closeTutorialPermanently sets it. When
        // the alert/state reply's state parses as true, the tutorial dialog opens with the reply's
        // url.
        if (AppUtils.isEmpty(LocalStorage.getInstance(mContext).getString("closejiaocheng"))) {
            new HttpRequest(mContext, new HttpCallback() {
                @Override
                public void onSuccess(ArrayMap<String, Object> data) {
                    if (Boolean.parseBoolean(tostring(data.get("state")))) {
                        showPlayerDialog(String.valueOf(data.get("url")));
                    }
                }
            }, "GET").execute("https://api.example/api/v2/alert/state", null);
        }
    }

    private void closePage(View view) {
        // When TabTaskAcitivity is open, a cancelled result is set before finishing; onBackPressed
        // follows the same rule.
        if (((CustomApplication) getApplicationContext()).isActivityOpen(TabTaskAcitivity.class)) {
            setResult(Activity.RESULT_CANCELED, new Intent());
        }
        finish();
    }

    private void openRecord(View view) {
        Intent record = new Intent(mActivity, DetailActivity.class);
        record.putExtra("act", "tixian");
        startActivity(record);
    }

    /**
     * 点击红包提现"立即提现"（金币tab下的红包区）
     */
    private void withdrawHongbao(View v) {
        // Checks run in order: a missing WeChat binding wins over a missing selection, and only
        // when both pass is pos 2 posted with the tile's jine. has_wechat is read from the cached
        // AppConfig.userInfo, not from the latest cash/union reply.
        if (parseint(AppConfig.userInfo.get("has_wechat")) != 1) {
            showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new HongbaoBindListener(this));
        } else if (selectedHongbaoIndex == -1) {
            showToast("请先选择提现金额");
        } else {
            submitWithdraw(2, tostring(hongbaoItems.get(selectedHongbaoIndex).get("jine")));
        }
    }

    /**
     * 点击红包提现"立即提现"（红包tab下的红包区）
     */
    private void withdrawHongbaoTop(View v) {
        // Same flow as withdrawHongbao for the top container. Both read the shared
        // selectedHongbaoIndex, which indexes hongbaoItems whichever container holds the tiles.
        if (parseint(AppConfig.userInfo.get("has_wechat")) != 1) {
            showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new HongbaoTopBindListener(this));
        } else if (selectedHongbaoIndex == -1) {
            showToast("请先选择提现金额");
        } else {
            submitWithdraw(2, tostring(hongbaoItems.get(selectedHongbaoIndex).get("jine")));
        }
    }

    /**
     * 点击金币提现"立即兑换提现"
     */
    private void withdrawJinbi(View v) {
        // Coin withdrawals post pos 1 with the jine of the selected coin item.
        if (parseint(AppConfig.userInfo.get("has_wechat")) != 1) {
            showTipsDialog("提示", "直接提现到您的微信钱包，请先绑定提现微信号", "去绑定", false, new JinbiBindListener(this));
        } else if (selectedJinbiIndex == -1) {
            showToast("请先选择提现金额");
        } else {
            submitWithdraw(1, tostring(jinbiItems.get(selectedJinbiIndex).get("jine")));
        }
    }

    /**
     * 点击"绑定微信"
     */
    private void bindWechat(View v) {
        // Same request as the three bind listeners, but started from the bind row, so there is no
        // prompt to dismiss.
        if (AppUtils.checkWxInstalled(mContext, false, "绑定失败，请先安装微信")) {
            waitingWxBind = true;
            AppUtils.showLoading(mContext);
            // The suffix runs from 100000000 to 999999998, so the state is the fixed prefix
            // followed by nine digits.
            String bindState = "dyxx240821_bind_" + (new SecureRandom().nextInt(899999999) + 100000000);
            AppConfig.wxBindState = bindState;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = bindState;
            AppUtils.getWxApi(mContext).sendReq(req);
        }
    }

    /**
     * 签到按钮：跳转签到页
     */
    private void goSignIn(int signInStatus, View v) {
        // Acts only while today's sign-in is still open (status 0). If QianDaoActivity is already
        // running, this page finishes instead of starting another instance.
        if (signInStatus == 0) {
            if (((CustomApplication) getApplicationContext()).isActivityOpen(QianDaoActivity.class)) {
                finish();
            } else {
                startActivity(QianDaoActivity.class);
            }
        }
    }

    // ================ 红包提现列表渲染 ================

    private void onHongbaoItemClick(LinearLayout rows, ArrayMap<String, Object> item,
                                    float cash_balance, int eliminate_c, int signInDays, int signInStatus, View v) {
        // Clears the old selection first. It hides that row's panel and resets the tile; rows hold
        // three tiles, so index 4 maps to layout_task_1. A repeat click on the selected tile ends
        // here with no selection, but only once clickCount is at least 3.
        if (selectedHongbaoIndex > -1) {
            int row = selectedHongbaoIndex / 3;
            rows.findViewWithTag("layout_task_" + row).setVisibility(View.GONE);
            rows.findViewWithTag(selectedHongbaoIndex).findViewById(R.id.item_sel).setVisibility(View.GONE);
            rows.findViewWithTag(selectedHongbaoIndex).findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_border);
            if (selectedHongbaoIndex == parseint(v.getTag()) && clickCount >= 3) {
                selectedHongbaoIndex = -1;
                return;
            }
        }
        clickCount++;
        // The tile's Integer tag is its position in hongbaoItems.
        selectedHongbaoIndex = parseint(v.getTag());
        v.findViewById(R.id.item_sel).setVisibility(View.VISIBLE);
        v.findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_sel_border);
        // Tiles with a cond_type open their row's shared condition panel; tiles without one show
        // only the highlight.
        if (!strempty(item.get("cond_type"))) {
            View taskPanel = rows.findViewWithTag("layout_task_" + (parseint(v.getTag()) / 3));
            // Measured with an unspecified size to get the width used to centre the arrow.
            // Example: left 300, width 280 and dp2px(17) = 51 give leftMargin 300 + 140 - 51 =
            // 389.
            v.measure(0, 0);
            ImageView iv_jiantou = taskPanel.findViewById(R.id.tixian_jiantou);
            LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) iv_jiantou.getLayoutParams();
            arrowParams.leftMargin = v.getLeft() + v.getMeasuredWidth() / 2 - ScreenUtils.dp2px(mContext, 17);
            iv_jiantou.setLayoutParams(arrowParams);
            ProgressBar progressBar = taskPanel.findViewById(R.id.jindu);
            // Balance and amount are both scaled by 100 so the integer progress bar keeps cents.
            // Example: jine 0.5 and balance 0.25 give max 50 and progress 25.
            if ("jinbi".equals(item.get("cond_type"))) {
                progressBar.setMax((int) (Float.parseFloat(tostring(item.get("jine"))) * 100));
                progressBar.setProgress((int) (100 * cash_balance));
                setText(taskPanel, R.id.jindu_text, cash_balance + "/" + item.get("jine"));
                setText(taskPanel, R.id.showdesc,
                        "需<font color='#FC0C0C'>" + item.get("jine") + "</font>元红包，当前有<font color='#FC0C0C'>" + cash_balance + "</font>元红包");
                taskPanel.findViewById(R.id.btn).setVisibility(View.GONE);
            } else if ("eliminate".equals(item.get("cond_type"))) {
                progressBar.setMax(parseint(item.get("cond")));
                progressBar.setProgress(eliminate_c);
                setText(taskPanel, R.id.jindu_text, eliminate_c + "/" + item.get("cond"));
                setText(taskPanel, R.id.showdesc,
                        "需过<font color='#FC0C0C'>" + item.get("cond") + "</font>关游戏并领取过关红包，还差<font color='#FC0C0C'>" + (Math.max(parseint(item.get("cond")) - eliminate_c, 0)) + "</font>关");
            } else {
                progressBar.setMax(parseint(item.get("cond")));
                progressBar.setProgress(signInDays);
                setText(taskPanel, R.id.jindu_text, signInDays + "/" + item.get("cond"));
                setText(taskPanel, R.id.showdesc,
                        "需连续签到<font color='#FC0C0C'>" + item.get("cond") + "天</font>，当前已连续签到<font color='#FC0C0C'>" + signInDays + "天</font>");
                setText(taskPanel, R.id.btn, signInStatus == 0 ? "去签到" : "今日已签");
                taskPanel.findViewById(R.id.btn).setBackgroundResource(signInStatus == 0 ? R.drawable.tixian_task_btn : R.drawable.tixian_task_btn_hui);
                // signInStatus is the value captured when the grid was rendered and stays until
                // the next reload.
                taskPanel.findViewById(R.id.btn).setOnClickListener(view -> goSignIn(signInStatus, view));
                taskPanel.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            }
            taskPanel.setVisibility(View.VISIBLE);
        }
    }

    // ================ 金币提现列表渲染 ================

    private void onJinbiItemClick(LinearLayout rows, ArrayMap<String, Object> item,
                                  int point, View v) {
        // Same deselect and toggle rule as the red-packet grid, using the same shared clickCount.
        if (selectedJinbiIndex > -1) {
            View taskPanel = rows.findViewWithTag("layout_task_" + (selectedJinbiIndex / 3));
            taskPanel.setVisibility(View.GONE);
            rows.findViewWithTag(selectedJinbiIndex).findViewById(R.id.item_sel).setVisibility(View.GONE);
            rows.findViewWithTag(selectedJinbiIndex).findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_border);
            if (selectedJinbiIndex == parseint(v.getTag()) && clickCount >= 3) {
                selectedJinbiIndex = -1;
                return;
            }
        }
        clickCount++;
        selectedJinbiIndex = parseint(v.getTag());
        v.findViewById(R.id.item_sel).setVisibility(View.VISIBLE);
        v.findViewById(R.id.layout_jine).setBackgroundResource(R.drawable.tixian_item_sel_border);
        // Only a jinbi cond_type opens the panel, comparing point with cond. Example: cond 3000
        // and point 1200 show 1200/3000.
        if (!strempty(item.get("cond_type")) && "jinbi".equals(item.get("cond_type"))) {
            View taskPanel = rows.findViewWithTag("layout_task_" + (parseint(v.getTag()) / 3));
            v.measure(0, 0);
            ImageView iv_jiantou = taskPanel.findViewById(R.id.tixian_jiantou);
            LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) iv_jiantou.getLayoutParams();
            arrowParams.leftMargin = v.getLeft() + v.getMeasuredWidth() / 2 - ScreenUtils.dp2px(mContext, 17);
            iv_jiantou.setLayoutParams(arrowParams);
            ProgressBar progressBar = taskPanel.findViewById(R.id.jindu);
            progressBar.setMax(parseint(item.get("cond")));
            progressBar.setProgress(point);
            setText(taskPanel, R.id.jindu_text, point + "/" + item.get("cond"));
            setText(taskPanel, R.id.showdesc,
                    "需<font color='#FC0C0C'>" + item.get("cond") + "</font>金币，当前有<font color='#FC0C0C'>" + point + "</font>金币");
            taskPanel.setVisibility(View.VISIBLE);
        }
    }

    private void renderHongbaoList(int sign_in_days, int sign_in_status, int eliminate_c, float cash_balance) {
        LinearLayout rows;
        // Coin mode puts red packets in the lower list; any other mode puts them in the top one.
        // loadCashPage's replayed click looks in the container picked by the same test.
        if (currencyType.equals("jinbi")) {
            rows = findViewById(R.id.tx_hongbao_list);
            findViewById(R.id.tx_hongbao).setVisibility(View.VISIBLE);
        } else {
            rows = findViewById(R.id.tx_hongbao_list_top);
            findViewById(R.id.tx_hongbao_top).setVisibility(View.VISIBLE);
        }
        // Old rows, tiles and panels are removed first, so each layout_h_N and layout_task_N tag
        // exists once in this container.
        rows.removeAllViews();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Three tiles share the width left after 74dp of spacing. If 74dp is 222px, a 1080px-wide
        // screen gives (1080 - 222) / 3 = 286px per tile.
        int itemWidth = (screenWidth - ScreenUtils.dp2px(mContext, 74)) / 3;

        for (int i = 0; i < hongbaoItems.size(); i++) {
            View itemView = View.inflate(mContext, R.layout.item_tixian_new, null);
            itemView.setTag(i);

            // 动态设置宽度（每行3个）
            RelativeLayout layoutJine = itemView.findViewById(R.id.layout_jine);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutJine.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutJine.setLayoutParams(layoutParams);

            ArrayMap<String, Object> item = hongbaoItems.get(i);
            setText(itemView, R.id.money, item.get("jine") + "元");
            // A badge of 0 or less keeps it hidden. 3 shows the remaining count from num, 4 shows
            // the tip text and 5 shows no text; any other positive value picks one of two images
            // depending on whether it equals 1.
            int badge = parseint(item.get("badge"));
            if (badge > 0) {
                ImageView imageView = itemView.findViewById(R.id.badge_img);
                if (badge == 3) {
                    setText(itemView, R.id.badge_txt, "今日剩" + item.get("num") + "次");
                    imageView.setImageResource(R.drawable.tixian_new_shengyu);//剩余
                } else if (badge == 4) {
                    setText(itemView, R.id.badge_txt, item.get("tip"));
                    imageView.setImageResource(R.drawable.tixian_new_zuigao);//最高
                } else if (badge == 5) {
                    setText(itemView, R.id.badge_txt, "");
                    imageView.setImageResource(R.drawable.tixian_new_fuli);//福利
                } else {
                    setText(itemView, R.id.badge_txt, "");
                    imageView.setImageResource(badge == 1 ? R.drawable.tixian_new_xinren : R.drawable.tixian_new_miao);
                }
                itemView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }
            setText(itemView, R.id.tip, item.get("tip"));
            // zg_tag appears only when tip matches the literal compared here exactly; a missing
            // tip leaves it hidden.
            itemView.findViewById(R.id.zg_tag).setVisibility(tostring(item.get("tip")).equals("最高") ? View.VISIBLE : View.GONE);

            LinearLayout layoutH;
            // Every third item starts a row: a horizontal LinearLayout tagged layout_h_N followed
            // by its hidden panel layout_task_N, so the panel sits directly under its row.
            // Example: items 0 to 2 fill layout_h_0, and item 3 creates layout_h_1 and
            // layout_task_1.
            if (i % 3 == 0) {
                layoutH = new LinearLayout(mContext);
                layoutH.setTag("layout_h_" + (i / 3));
                layoutH.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(layoutH, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View taskView = View.inflate(mContext, R.layout.item_tixian_new_task, null);
                taskView.setVisibility(View.GONE);
                taskView.setTag("layout_task_" + (i / 3));
                rows.addView(taskView);
            } else {
                layoutH = rows.findViewWithTag("layout_h_" + (i / 3));
            }
            // The row for index i was created at index i - i % 3 in this same pass, so the lookup
            // finds it.
            if (layoutH != null) {
                layoutH.addView(itemView);
            }
            // The lambda captures this reload's balance, counts and status, so panels show those
            // values until the next loadCashPage rebuilds the tiles.
            itemView.setOnClickListener(v -> onHongbaoItemClick(rows, item, cash_balance, eliminate_c, sign_in_days, sign_in_status, v));
        }
    }

    // === 金币提现渲染 ===
    private void renderJinbiList(int point) {
        // Same grid layout as renderHongbaoList, but always in tx_jinbi_list and without tip text
        // or zg_tag; point is captured for the condition panel.
        LinearLayout rows = findViewById(R.id.tx_jinbi_list);
        rows.removeAllViews();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int itemWidth = (screenWidth - ScreenUtils.dp2px(mContext, 74)) / 3;

        for (int i = 0; i < jinbiItems.size(); i++) {
            View itemView = View.inflate(mContext, R.layout.item_tixian_new, null);
            itemView.setTag(i);

            RelativeLayout layoutJine = itemView.findViewById(R.id.layout_jine);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutJine.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutJine.setLayoutParams(layoutParams);

            ArrayMap<String, Object> item = jinbiItems.get(i);
            setText(itemView, R.id.money, item.get("jine") + "元");
            int jinbibadge = parseint(item.get("badge"));
            if (jinbibadge > 0) {
                ImageView imageView = itemView.findViewById(R.id.badge_img);
                if (jinbibadge == 3) {
                    setText(itemView, R.id.badge_txt, "今日剩" + item.get("num") + "次");
                    imageView.setImageResource(R.drawable.tixian_new_shengyu);//剩余
                } else if (jinbibadge == 4) {
                    setText(itemView, R.id.badge_txt, item.get("tip"));
                    imageView.setImageResource(R.drawable.tixian_new_zuigao);//最高
                } else if (jinbibadge == 5) {
                    setText(itemView, R.id.badge_txt, "");
                    imageView.setImageResource(R.drawable.tixian_new_fuli);//福利
                } else {
                    setText(itemView, R.id.badge_txt, "");
                    imageView.setImageResource(jinbibadge == 1 ? R.drawable.tixian_new_xinren : R.drawable.tixian_new_miao);
                }
                itemView.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            LinearLayout layoutH;
            if (i % 3 == 0) {
                layoutH = new LinearLayout(mContext);
                layoutH.setTag("layout_h_" + (i / 3));
                layoutH.setOrientation(LinearLayout.HORIZONTAL);
                rows.addView(layoutH, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                View taskView = View.inflate(mContext, R.layout.item_tixian_new_task, null);
                taskView.setVisibility(View.GONE);
                taskView.setTag("layout_task_" + (i / 3));
                rows.addView(taskView);
            } else {
                layoutH = rows.findViewWithTag("layout_h_" + (i / 3));
            }
            if (layoutH != null) {
                layoutH.addView(itemView);
            }
            itemView.setOnClickListener(v -> onJinbiItemClick(rows, item, point, v));
        }
    }

    // === 教程弹窗 ===
    private void showPlayerDialog(final String url) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        // The custom layout is set on the window after show(), replacing the default AlertDialog
        // content. Cancelling is disabled, so only the three buttons close the dialog.
        dialog.show();
        window.setContentView(R.layout.dialog_player);
        dialog.setCancelable(false);
        window.findViewById(R.id.btn).setOnClickListener(v -> openPlayerVideo(url, dialog, v));
        // 永不弹出按钮
        window.findViewById(R.id.close).setOnClickListener(v -> closeTutorialPermanently(dialog, v));
        // channel only dismisses, so the alert can appear again on later checks while the
        // closejiaocheng flag is unset.
        window.findViewById(R.id.channel).setOnClickListener(v -> dismissPlayerDialog(dialog, v));
    }

    private void openPlayerVideo(String url, AlertDialog dialog, View v) {
        Intent intent = new Intent(mContext, PlayerJiaoChengActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        dialog.dismiss();
    }

    private void closeTutorialPermanently(AlertDialog dialog, View v) {
        dialog.dismiss();
        // Any non-empty value stops checkTutorialAlert from querying again.
        LocalStorage.getInstance(mContext).putString("closejiaocheng", "1");
    }

    private static void dismissPlayerDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 提现结果弹窗
     * status=3 显示已到账；status=1 时定时查询是否到账
     */
    final void showWithdrawResult(int pos, String amount, int status) {
        // Built like the tutorial dialog: shown first, then filled with a custom layout, and not
        // cancellable.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_xianjin);
        dialog.setCancelable(false);
        setText(window, R.id.money, amount);
        RequestOptions options = new RequestOptions();
        options.transform(new CircleCrop());
        // Without an avatar URL in the cached profile, the bundled default avatar is used.
        if (!strempty(AppConfig.userInfo.get("avatar"))) {
            Glide.with(mContext).load(tostring(AppConfig.userInfo.get("avatar"))).apply(options).into((ImageView) window.findViewById(R.id.iv_avatar));
        } else {
            ((ImageView) window.findViewById(R.id.iv_avatar)).setImageResource(R.drawable.def_avatar);
        }
        setText(window, R.id.tv_nick, AppConfig.userInfo.get("nickname"));
        RelativeLayout root = window.findViewById(R.id.root);
        android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The root is stretched to the full screen height and to the design width converted from
        // dp.
        layoutParams.height = ScreenUtils.getScreenHeight(mContext);
        layoutParams.width = ScreenUtils.dp2px(mContext, ScreenUtils.getDesignWidth(mContext));
        root.setLayoutParams(layoutParams);

        if (status == 3) {
            setText(window, R.id.tv_state_3, "现金已到账");
            setText(window, R.id.showmsg, "<font color='#FC0C0C'>" + amount + "元</font>已打款到微信，请查收");
            window.findViewById(R.id.showwx).setVisibility(View.VISIBLE);
            // The WeChat hint stays visible for 3000 ms and then becomes invisible; onTick does
            // nothing, and the 1000 ms interval is only required by CountDownTimer.
            new android.os.CountDownTimer(3000, 1000) {
                @Override
                public void onFinish() {
                    window.findViewById(R.id.showwx).setVisibility(View.INVISIBLE);
                }

                @Override
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        } else if (status == 1) {
            setText(window, R.id.tv_state_3, "提现审核中");
        } else {
            setText(window, R.id.tv_state_3, "提现审核中");
        }

        window.findViewById(R.id.channel).setOnClickListener(v -> onWithdrawCloseClick(dialog, v));
        window.findViewById(R.id.tv_confirm).setOnClickListener(v -> onWithdrawConfirmClick(dialog, v));

        // 未到账（status==1）则定时查询到账状态
        if (status == 1) {
            // Each new polling run resets pollCount and cancels any earlier timer, so only one
            // poll is live at a time.
            pollCount = 0;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            timer = new Timer();
            // The first check comes 6 s after scheduling and then every 6 s, on the Timer's own
            // thread; PollExchangeTask moves the request to the UI thread.
            timer.schedule(new PollExchangeTask(this, pos, amount, dialog), 6000, 6000);
        }
    }

    /**
     * Set to 0 whenever showWithdrawResult starts a new polling timer.
     */
    int pollCount = 0;

    /**
     * Close and confirm behave alike: dismiss, query the tutorial alert, refresh through onResume,
     * then stop polling.
     */
    private void onWithdrawCloseClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        checkTutorialAlert();
        onResume();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void onWithdrawConfirmClick(AlertDialog dialog, View v) {
        dialog.dismiss();
        checkTutorialAlert();
        onResume();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * 提现余额提示对话框
     */
    private void showBalanceTipsDialog(String title, String msg, boolean jinbi_bz) {
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.setContentView(R.layout.dialog_tips_tx_ye);
        dialog.setCancelable(false);
        setText(window, R.id.title, title);
        setText(window, R.id.message, msg);
        ((ImageView)window.findViewById(R.id.ok)).setImageResource(jinbi_bz ? R.drawable.tixian_yebuzu : R.drawable.dialog_tips_ye_btn);
        window.findViewById(R.id.ok).setOnClickListener(v -> onSpeedCheck(jinbi_bz, dialog, v));
        window.findViewById(R.id.channel).setOnClickListener(v -> dismissTipsDialog(dialog, v));
    }

    private void onSpeedCheck(boolean jinbi_bz, AlertDialog dialog, View v) {
        if (jinbi_bz) {
            dialog.dismiss();
        } else {
            // SpeedCheckCallback dismisses this dialog only on a successful reply; on failure the
            // dialog stays open.
            new HttpRequest(mActivity, new SpeedCheckCallback(this, dialog), "GET").execute("https://api.example/api/v3/speed/index", null);
        }
    }

    private static void dismissTipsDialog(AlertDialog dialog, View v) {
        dialog.dismiss();
    }

    private void submitWithdraw(final int pos, String amount) {
        // The loading indicator shown here is hidden in onFinish and again at the end of both
        // onFailure and onSuccess.
        AppUtils.showLoading(mContext);
        // Posts pos, amount and the common params to the same cash/union path that loadCashPage
        // reads with GET.
        new HttpRequest(mContext, new HttpCallback() {
            @Override
            public void onFinish() {
                AppUtils.hideLoading();
            }

            @Override
            public void onFailure(ArrayMap<String, Object> data, Context context) {
                try {
                    // A reply without code becomes -1 and falls through to the default failure
                    // handling.
                    int code = data.containsKey("code") ? parseint(data.get("code")) : -1;
                    // A count of 0, or no count, passes jinbi_bz true and gives a plain close
                    // button; a non-zero count opens the speed-up reward flow.
                    if (code == 40354) {
                        int count = 0;
                        String title = "温馨提示";
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            count = details.containsKey("count") ? parseint(details.get("count")) : 0;
                            title = details.containsKey("title") ? tostring(details.get("title")) : "温馨提示";
                        }
                        showBalanceTipsDialog(title, tostring(data.get("message")), count == 0);
                    } else if (code == 40305) {
                        String title = "温馨提示";
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            title = details.containsKey("title") ? tostring(details.get("title")) : "温馨提示";
                        }
                        // Confirm goes to sign-in as goSignIn does, but without checking today's
                        // sign-in status.
                        showTipsDialog(title, tostring(data.get("message")), "去签到", true, new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                if (((CustomApplication) getApplicationContext()).isActivityOpen(QianDaoActivity.class)) {
                                    finish();
                                } else {
                                    startActivity(QianDaoActivity.class);
                                }
                            }
                        });
                    } else if (code == 40360) {
                        // A dialog appears only when both details and vdown_id are present;
                        // otherwise nothing is shown. Confirm returns the task id to an open
                        // TabTaskAcitivity as RESULT_OK, or opens one with it, and both paths
                        // finish this page.
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            String title = details.containsKey("title") ? tostring(details.get("title")) : "温馨提示";
                            if (details.containsKey("vdown_id")) {
                                final int vdownId = parseint(details.get("vdown_id"));
                                showTipsDialog(title, tostring(data.get("message")), "去完成", true, new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        if (((CustomApplication) getApplicationContext()).isActivityOpen(TabTaskAcitivity.class)) {
                                            Intent intent = new Intent();
                                            intent.putExtra("taskid", vdownId);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(mActivity, TabTaskAcitivity.class);
                                            intent.putExtra("taskid", vdownId);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    } else if (code == 40361) {
                        String title = "温馨提示";
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            title = details.containsKey("title") ? tostring(details.get("title")) : "温馨提示";
                        }
                        // Confirm hands over to the application's goToTasks.
                        showTipsDialog(title, tostring(data.get("message")), "去完成", true, new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                ((CustomApplication) getApplicationContext()).goToTasks();
                            }
                        });
                    } else if (code == 40306) {
                        String title = "温馨提示";
                        if (data.containsKey("details")) {
                            ArrayMap<String, Object> details = (ArrayMap<String, Object>) data.get("details");
                            title = details.containsKey("title") ? tostring(details.get("title")) : "温馨提示";
                        }
                        // Information only: the null callback means confirm does nothing more than
                        // close.
                        showTipsDialog(title, tostring(data.get("message")), "好的", true, null);
                    } else {
                        // Codes not listed here get HttpCallback's default failure handling.
                        super.onFailure(data, context);
                    }
                } catch (Exception e) {
                    // Any exception while reading the reply, such as a details value that is not
                    // an ArrayMap, is printed, and the loading indicator is still hidden below.
                    e.printStackTrace();
                }
                AppUtils.hideLoading();
            }

            @Override
            public void onSuccess(ArrayMap<String, Object> data) {
                // 重置列表
                if (pos == 1) {
                    pendingJinbiSelect = true;
                    selectedJinbiIndex = -1;
                }
                if (pos == 2) {
                    pendingHongbaoSelect = true;
                    selectedHongbaoIndex = -1;
                }
                // The result dialog opens before the refresh; status 1 starts polling, and status
                // 3 shows the paid state.
                showWithdrawResult(pos, tostring(data.get("amount")), parseint(data.get("status")));
                updateuser();
                loadCashPage();
                AppUtils.hideLoading();
            }
        }).execute("https://api.example/api/v3/cash/union", "pos=" + pos + "&amount=" + amount + "&" + AppUtils.getCommonParams(mContext));
    }

    @Override
    public void onBackPressed() {
        // Same rule as closePage: a cancelled result is set only when TabTaskAcitivity is open.
        if (((CustomApplication) getApplicationContext()).isActivityOpen(TabTaskAcitivity.class)) {
            setResult(Activity.RESULT_CANCELED, new Intent());
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops PollExchangeTask from firing after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
