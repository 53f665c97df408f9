/*
 * Hosts the game page in a WebView that is only created after the SDK reports a successful login.
 * onCreate sets up the layout, the floating menu and the SDK. The login callback passes the game
 * URL to LoginGameWebView, which configures the WebView, hooks file choosing and downloads, and
 * hides the splash views after three seconds. A file pick goes from the WebChromeClient callbacks
 * through openFileChooserActivity to onActivityResult, which answers whichever callback field is
 * pending. While the activity is started it is registered on RxBus, so download progress events
 * reach the page as JavaScript calls.
 */
package com.garverex.game.jphg;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.init.SDkExitListener;
import com.evdeza.init.SDkInitListener;
import com.evdeza.rxbus2.Message;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.rxbus2.Subscribe;
import com.evdeza.rxbus2.ThreadMode;
import com.evdeza.util.ActUtil;
import com.evdeza.util.InputMethodHelper;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.ToastUtils;

import java.util.Locale;

public class MainActivity extends Activity {
    /**
     * Request code that links onActivityResult back to openFileChooserActivity.
     */
    private final int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * Pending callback from the single-Uri openFileChooser variants, cleared once answered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser. onActivityResult answers this one first when both
     * are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Null until the first login. LoginGameWebView then creates it once and reuses it on later
     * calls.
     */
    private WebView gameView = null;
    private RelativeLayout webLayout;
    private TextView startText;
    private ImageView startImage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lffsdkdemo_main_port);
        ActUtil.setFullScreen(getWindow());//设置全屏
        InputMethodHelper.assistActivity(this);//监听软键盘

        webLayout = findViewById(R.id.webLayout);
        startImage = findViewById(R.id.startImage);
        startText = findViewById(R.id.startText);
        FloatMenuManage.getInstance().initFloatMenu(this);//初始化浮标
        initGameSdk();//初始化SDK
    }

    private void initGameSdk() {
        // Nothing else happens until a callback fires: initSuccess does nothing, ExitGame closes
        // the activity, and LoginSuccess starts the game page.
        SDKManager.getInstance().initialize(MainActivity.this, new SDkInitListener() {
            @Override
            public void initSuccess() {

            }

            @Override
            public void ExitGame() {//初始化失败，退出游戏
                ToastUtils.showToast(MainActivity.this, "初始化失败，退出游戏");
                finish();
            }

            @Override
            public void LoginSuccess(String userId, String sign, String timestamp) {
                String gameUrl = SDKManager.getInstance().getWyyxUrl();
                // With an empty URL the splash text shows an error and no WebView is created.
                if (TextUtils.isEmpty(gameUrl)) {
                    startText.setText("参数错误，请联系客服…");
                } else {
                    Toast.makeText(MainActivity.this, "登录成功，欢迎回来！", Toast.LENGTH_SHORT).show();
                    startText.setText("穿越中……");
                    LoginGameWebView(gameUrl);
                }
            }
        });
    }

    private void LoginGameWebView(String gameUrl) {
        // Settings are applied only when the view is first made. The clients and the listener
        // below are replaced and the URL reloaded on every call, so a repeat login reloads the
        // same view.
        if (gameView == null) {
            gameView = new WebView(this);//开始游戏
            RelativeLayout.LayoutParams weblp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the WebView first among webLayout's children, so later children are
            // drawn over it.
            webLayout.addView(gameView, 0, weblp);
            // 游戏配置
            WebSettings webSettings = gameView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);      //不从缓存中读取
            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

            // 不使用额外的图层
            gameView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // The empty onPageFinished override means the parent client's version never runs.
        gameView.setWebViewClient(new H5WebViewClient(MainActivity.this, gameUrl) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        gameView.setWebChromeClient(new WebChromeClient() {
            //js调用选择文件的按钮时
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openFileChooserActivity("*/*");
            }

            // Each variant stores its callback before launching the chooser, so onActivityResult
            // can answer it.
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openFileChooserActivity(acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openFileChooserActivity(acceptType);
            }

            //Android 5.0及以上的文件选择
            @Override
            public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams){
                uploadMessageAboveL = filePathCallback;
                String[] acceptTypes = fileChooserParams.getAcceptTypes();//可选文件类型（不一定准，看js文件中定义的）
                String acceptType = "*/*";//选择文件的类型
                if(acceptTypes.length == 1 && !TextUtils.isEmpty(acceptTypes[0])) {
                    acceptType = acceptTypes[0];
                }
                openFileChooserActivity(acceptType);
                // Returning true tells the WebView that uploadMessageAboveL will be answered
                // later.
                return true;
            }
        });
        gameView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The check is case-insensitive: a URL ending in .apk goes to the update service,
                // and anything else is opened with ACTION_VIEW.
                if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {//如果是apk文件，调取更新的服务
                    ActUtil.startUpdateService(MainActivity.this, 4, url);
                    ToastUtils.showToast(MainActivity.this, "应用下载中……完成后将通知您安装");
                } else {//其他链接交由系统打开
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // startActivity throws when no app can handle the URI, and the catch keeps
                    // that from crashing the activity.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        LogUtilSDcard.i("LFF", "loadUrl=" + gameUrl);
        gameView.loadUrl(gameUrl);

        // The splash views are hidden after a fixed 3000 ms, whether or not the page has finished
        // loading.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //去除启动动画
                startImage.setVisibility(View.GONE);
                startText.setVisibility(View.GONE);
            }
        }, 3000);//3秒后隐藏启动画面
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only back key down events are consumed. They start the SDK's exit flow, and finish and
        // System.exit run only when the SDK calls back. Every other key returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                SDKManager.getInstance().ExitGame(new SDkExitListener() {
                    @Override
                    public void ExitGame() {
                        finish();
                        System.exit(0);
                    }
                });
                result = true;
            }
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (gameView != null) {
            // The view is blanked, its cache and history cleared, and it is removed from webLayout
            // before destroy is called.
            gameView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            gameView.clearCache(true);
            gameView.clearHistory();
            webLayout.removeView(gameView);
            gameView.destroy();
        }
    }



    private void openFileChooserActivity(String acceptType) {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for content that can be opened as a
        // stream, filtered by the given MIME type.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        startActivityForResult(Intent.createChooser(i, "File Chooser"),FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is pending, for example when the chooser was already answered, so the result
            // is ignored.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            // A cancelled pick or missing data gives null, which is still delivered to the legacy
            // callback.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // Android 5.0及以上的文件选择结果
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                // Clearing after delivery stops a later result from reaching this callback a
                // second time.
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // The results stay null when the pick was not OK or came without an intent.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // Several picked items arrive as ClipData and fill the array in order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any array built from ClipData with that single
                // Uri.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Past the guard above, the callback is answered and cleared even when results is null.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }






    /***************************event bus**************************/

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered check prevents a second registration on repeated onStart calls. onStop
        // unregisters, so events only arrive while the activity is started.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 在OnStop生命周期中反注册事件
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }

    /**
     * 响应观察者模式给出的事件
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Message msg) {
        // Only code 4, download progress, is handled, and other codes are ignored.
        switch (msg.getCode()) {
            case 4: {// 下载进度
                // The payload is cast to Integer. A negative value is an error code: for example
                // -5 first calls errorDown and then DownLoadProgress(-5).
                Integer progress = (Integer) msg.getObject();
                if (progress < 0) {
                    errorDown(progress);
                    gameView.loadUrl("javascript:DownLoadProgress(" + progress + ")");
                } else {
                    gameView.loadUrl("javascript:DownLoadProgress(" + progress + ")");
                }
                break;
            }
        }
    }

    /**
     * 下载错误
     *
     * @param errcode 错误码，一般小于0
     */
    private void errorDown(Integer errcode) {
        // Clears notification 1682 first. Then -5 shows a storage message and any other code shows
        // a network message.
        ActUtil.clearNotification(this, 1682);
        if (errcode == -5) {
            ToastUtils.showToast(this, "存储不能写入，请检查手机或咨询客服！");
        } else {
            ToastUtils.showToast(this, "应用包下载错误，请检查网络或再次尝试！");
        }
    }


}
