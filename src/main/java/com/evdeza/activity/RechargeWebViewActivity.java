/*
 * Hosts a WebView that shows either the payment page or, when the "otherUrl" extra is above zero,
 * another page whose address, window size and title come from the other intent extras. initView
 * reads the extras, configures the WebView, builds the URL and installs the page, file-chooser and
 * download handlers. onActivityResult hands picked files back to whichever WebView upload callback
 * is pending. Between onStart and onStop it listens on RxBus for download progress and passes it
 * to the page's DownLoadProgress script. onDestroy clears or reports state according to
 * otherUrlType and then tears the WebView down.
 */
package com.evdeza.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.bean.LFFWebViewClient;
import com.evdeza.dailog.LoadingDialog;
import com.evdeza.floatmenu.FloatMenuDialog;
import com.evdeza.init.SDKManager;
import com.evdeza.rxbus2.Message;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.rxbus2.Subscribe;
import com.evdeza.rxbus2.ThreadMode;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.DeviceUtil;
import com.evdeza.util.InputMethodHelper;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.widget.CornersWebView;

import java.util.Locale;

/**
 * 充值WebView
 *
 */

public class RechargeWebViewActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = RechargeWebViewActivity.class.getSimpleName();
    private CornersWebView webView;
    /**
     * Request code for openFileChooserActivity; onActivityResult only feeds the upload callbacks
     * when it sees this code.
     */
    private final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Pending callback from the legacy openFileChooser overloads; set before the picker starts and
     * nulled once it is answered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult checks it before uploadMessage and
     * it is nulled once answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private ImageView ivReturn, ivClose;
    private String mUrl;
    private TextView webviewTitle;     //网页标题
    /**
     * A value of 0 means the payment page; values 1 to 5 also decide which flag onDestroy resets.
     */
    private int otherUrlType = 0;        //>0是其他url打开
    /**
     * Used as the window title in other-URL mode and as the encoded areaid parameter of the
     * payment URL.
     */
    private String areaId = "0";       //窗口标题设置
    private double money = 0.0d;       //充值金额
    /**
     * In other-URL mode this holds the window size spec rather than an order number.
     */
    private String orderId = "";       //订单编号
    /**
     * In other-URL mode this holds the address to load.
     */
    private String customInfo = "";    //游戏角色信息
    private LoadingDialog loadDialog = null;


    @Override
    protected int getLandView() {
        return R.layout.act_recharge_webview_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_recharge_webview_port;
    }

    private void setViewById() {

        ivReturn = findViewById(R.id.iv_return);
        ivClose = findViewById(R.id.iv_close);
        webView = findViewById(R.id.web_view);
        webviewTitle = findViewById(R.id.tv_recharge_title);

        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        LogUtilSDcard.e(TAG, "充值中心");

        setViewById();

        // Extras must be read before anything below uses them; on failure a toast is shown and the
        // WebView is left unconfigured and unloaded.
        if (!getRechargeData()) {
            ToastUtils.showToast(this, "没有获取到相关的支付参数……");
            return;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        InputMethodHelper.assistActivity(this);

        if (otherUrlType > 0) {
            mUrl = customInfo;
            webView.setLayerType(View.LAYER_TYPE_NONE, null);

            // orderId carries the window size as "<width%>x<height%>" of the screen
            String[] wandh = orderId.split("x");
            LinearLayout ll = (LinearLayout) webView.getParent();
            ViewGroup.LayoutParams params = ll.getLayoutParams();
            // Percent of the screen size, multiplied before dividing to keep integer precision;
            // for "80x60" on a 1080x1920 screen, width = 1080*80/100 = 864 and height =
            // 1920*60/100 = 1152.
            params.width = DeviceUtil.getScreenWidth(this) * Integer.parseInt(wandh[0]) / 100;
            params.height = DeviceUtil.getScreenHeight(this) * Integer.parseInt(wandh[1]) / 100;

            webviewTitle.setText(areaId);
        } else {

            // The payment URL joins BASE_URL, the saved payUrl path and a query: SessionId, the
            // amount as double text (10.0 for the default), the encoded area, order and custom
            // info, and gg set to the current milliseconds so each load has a distinct URL.
            String SessionId = SharedPrefsUtil.getValue(this, "user_info", "SessionId", "");
            String pUrl = SharedPrefsUtil.getValue(this, "user_info", "payUrl", "");
            mUrl = Constant.BASE_URL + pUrl + "?SessionId=" + SessionId
                    + "&amount=" + money + "&areaid=" + Uri.encode(areaId) + "&orderid=" + Uri.encode(orderId)
                    + "&custominfo=" + Uri.encode(customInfo) + "&gg=" + System.currentTimeMillis();
        }

        LogUtilSDcard.e(0, TAG, "PayUrl=" + mUrl);
        webView.setWebViewClient(new LFFWebViewClient(this, mUrl) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The dialog is created only after loadUrl is issued, so show and dismiss are
                    // wrapped and any exception they throw is ignored.
                    loadDialog.show();
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    loadDialog.dismiss();
                } catch (Exception e) {

                }
                // Other-URL pages replace the title with the page's own; e.g. a 20-character title
                // becomes its first 14 characters plus "…".
                if (otherUrlType > 0) {
                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        if (title.length() > 14) {
                            title = title.substring(0, 14) + "…";
                        }
                        webviewTitle.setText(title);
                    }
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            // The legacy overloads each store the single-Uri callback; this one carries no type
            // and opens the picker for any file type.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openFileChooserActivity("*/*");
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openFileChooserActivity(acceptType);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openFileChooserActivity(acceptType);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageAboveL = filePathCallback;

                String type = "*/*";
                String[] types = fileChooserParams.getAcceptTypes();
                if (types.length == 1 && !TextUtils.isEmpty(types[0])) {

                    type = types[0];
                }
                openFileChooserActivity(type);
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // APK links go to the update service with type 4, whose progress returns through
                // eventBus; other downloads are handed to the system as ACTION_VIEW, and a missing
                // handler is only logged.
                if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {

                    //单独启动管理器
                    ActUtil.startUpdateService(RechargeWebViewActivity.this, 4, url);
                    ToastUtils.showToast(RechargeWebViewActivity.this, "应用下载中……完成后将通知您安装");
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.loadUrl(mUrl);

        // Created once per activity; later page loads reuse the same dialog.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(this);
            loadDialog.setMessage("请稍等片刻...");
        }
    }

    /**
     * Wraps an ACTION_GET_CONTENT request for openable items of the given type in a system
     * chooser; the result comes back in onActivityResult.
     */
    private void openFileChooserActivity(String type) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Copies every extra into the fields: otherUrl defaults to 0 (payment mode) and Money to 10;
     * returns true whenever an intent is present.
     */
    private boolean getRechargeData() {

        boolean flag = false;
        Intent in = getIntent();
        if (in != null) {
            otherUrlType = in.getIntExtra("otherUrl", 0);
            areaId = in.getStringExtra("ServerId");
            money = in.getDoubleExtra("Money", 10);
            orderId = in.getStringExtra("OrderId");
            customInfo = in.getStringExtra("CustomInfo");
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_return) {
            // The back arrow steps back through history only in other-URL mode; the payment page
            // closes instead.
            if (webView.canGoBack() && otherUrlType > 0) {
                webView.goBack();
            } else {
                finish();
            }
        }

        if (id == R.id.iv_close) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mode 0 reports to the SDK pay listener with 0; modes 1 to 5 each reset the open flag or
        // notification belonging to their window.
        if (otherUrlType == 0) {
            SDKManager.getInstance().callSDKPayListener(0);
        }
        if (otherUrlType == 1) {
            FloatMenuDialog.isHdOpen = false;
        }
        if (otherUrlType == 2) {
            ActUtil.NoticeWebViewClose();
        }
        if (otherUrlType == 3) {
            Constant.OnlineServiceOpen = false;
            ActUtil.isServiceOpen = false;
        }
        if (otherUrlType == 4) {
            ActUtil.isGiftOpen = false;
        }

        if (otherUrlType == 5) {
            ActUtil.isCouponOpen = false;
        }

        LogUtilSDcard.e("LFF", "urlRecharge=onDestroy");
        // The page is blanked and its cache and history cleared, then the view is removed from its
        // parent before destroy() is called.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearCache(true);
        webView.clearHistory();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Same rule as the back arrow: history navigation only in other-URL mode, otherwise the
        // key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && otherUrlType > 0) {

            webView.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only picker results with a pending callback are handled; result is null when the pick
        // was cancelled or returned no intent.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && (uploadMessage != null || uploadMessageAboveL != null)) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The Lollipop callback is answered first; the single-Uri callback is used only when
            // it is the one pending.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is guarded against doubles and undone in onStop, so progress events only
        // arrive while the activity is started.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    /**
     * @param errcode 错误码
     */
    private void errorDown(Integer errcode) {

        // Clears notification 1682 first; -5 gets the storage message and any other error code the
        // network message.
        ActUtil.clearNotification(this, 1682);

        if (errcode == -5) {
            ToastUtils.showToast(this, "存储不能写入，请检查手机或咨询客服！");
        } else {
            ToastUtils.showToast(this, "应用包下载错误，请检查网络或再次尝试！");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Message msg) {

        // Code 4 carries the download percent: a negative value is a failure and shows an error
        // toast, 0 to 99 shows "应用下载中...N%" in the title, 100 or more shows completion. Both
        // branches call the page script, e.g. javascript:DownLoadProgress(45).
        if (msg.getCode() == 4) {
            Integer percent = (Integer) msg.getObject();
            if (percent < 0) {  //失败
                errorDown(percent);

                webView.loadUrl("javascript:DownLoadProgress(" + percent + ")");
            } else {

                if (percent >= 100) {
                    webviewTitle.setText("应用下载完成");
                } else {
                    webviewTitle.setText("应用下载中..." + percent + "%");
                }

                webView.loadUrl("javascript:DownLoadProgress(" + percent + ")");
            }
        }
    }

}
