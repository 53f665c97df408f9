/*
 * Shows a configurable notice popup described by a NoticeBean. The constructor inflates one layout
 * and configures everything at once: the window is sized as a percentage of the screen, and
 * msgType picks which parts are visible (0 text, 1 image banner, 2 web page). It also sets the
 * close rules (any touch, outside touch, back key, auto-close timer) and the button labels. Clicks
 * go through onClick, where the action button can close, quit via SDKManager, start a download,
 * open a URL, copy text or offer sharing. Download progress arrives as RxBus messages only between
 * onStart and onStop, and while downStatus is 1 every close path that goes through CloseDialog is
 * refused.
 */
package com.evdeza.dailog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.activity.R;
import com.evdeza.bean.LFFWebViewClient;
import com.evdeza.bean.NoticeBean;
import com.evdeza.init.SDKManager;
import com.evdeza.rxbus2.Message;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.rxbus2.Subscribe;
import com.evdeza.rxbus2.ThreadMode;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LFFCommon;
import com.evdeza.util.ToastUtils;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = NoticeDialog.class.getSimpleName();
    /**
     * Only value 1 makes CloseDialog refuse; errorDown puts it back to 0, which lets the action
     * button start a new download.
     */
    private int downStatus = 0;  //0非下载,1正在下载,2下载完成
    /**
     * Set by setMsgTypeContent and read by eventBus to pick which progress bar moves; the 1 here
     * only holds until initView runs.
     */
    private int msgType = 1;
    /**
     * True only when the bean's touchClose is 2, in which case dispatchTouchEvent consumes every
     * touch and tries to close.
     */
    private boolean touchClose = false;
    private Context mContext;
    private NoticeBean noticeBean;
    private ClickListenerInterface clickListenerInterface;
    private int mWidth;
    private int mHeight;
    private Banner banner;
    private Button bannerBtnAction;
    private Button bannerBtnClose;
    private ProgressBar bannerProgressBar;
    private ProgressBar progressBar;
    private Button btnAction;
    private Button btnClose;
    private TextView tvTitle;
    private View lnTitle;
    private RelativeLayout rlTitle;
    private TextView tvContent;
    private LinearLayout llBottom;
    private RelativeLayout btnLayout;
    private WebView webView;
    private RelativeLayout rlAll;
    private ImageView ivXClose;
    private CountDownTimer mHideTimer;

    public NoticeDialog(Context context, NoticeBean noticeBean, int quitType) {
        super(context, R.style.sdkAutoLoginDialog);
        mContext = context;
        this.noticeBean = noticeBean;
        // All setup, including starting any auto-close timer, happens here at construction rather
        // than when show() is called.
        initView(mContext);
    }

    public void setClicklistener(NoticeDialog.ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Called for negative progress: -5 gets the storage message and any other negative value the
     * network message. The retry labels are applied only for button downloads (message code 1), so
     * a failed WebView download leaves the buttons unchanged.
     */
    private void errorDown(Integer errcode, boolean isBtnDown) {
        ActUtil.clearNotification(mContext, 1682);
        if (errcode == -5) {
            ToastUtils.showToast(mContext, "存储不能写入，请检查手机或咨询客服！");
        } else {
            ToastUtils.showToast(mContext, "应用包下载错误，请检查网络或再次尝试！");
        }
        downStatus = 0;
        if (isBtnDown) {
            btnAction.setText("重新下载");
            btnAction.setBackgroundResource(R.drawable.btn_orange_selector);
            bannerBtnAction.setText("重新下载");
            bannerBtnAction.setBackgroundResource(R.drawable.btn_orange_selector);
        }
    }

    ///////////////////////RxBus//////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Message msg) {
        // Code 1 carries button-download progress and code 5 WebView-download progress; the
        // payload is cast to Integer, so any other object type throws here.
        if (msg.getCode() == 1 || msg.getCode() == 5) {
            Integer progress = (Integer) msg.getObject();
            if (msg.getCode() == 5) {
                // The page's DownLoadProgress script receives every code 5 value, negative error
                // values included, before the error check below.
                webView.loadUrl("javascript:DownLoadProgress(" + progress + ")");
            }
            if (progress < 0) {
                errorDown(progress, msg.getCode() == 1); // msg.getCode() == 1为按钮下载
            } else {
                // For example, progress 45 with msgType 1 shows the banner bar at 45 of 100; at
                // 100 or more endDownLoad also runs.
                if (msgType == 1) {
                    bannerProgressBar.setVisibility(View.VISIBLE);
                    bannerProgressBar.setMax(100);
                    bannerProgressBar.setProgress(progress);
                } else if (msgType == 0 || msgType == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(100);
                    progressBar.setProgress(progress);
                }
                if (progress >= 100) {
                    endDownLoad(msg.getCode() == 5);  // msg.getCode() == 5  为WebView下载
                }
            }
        }
    }

    private void endDownLoad(boolean isWebViewDown) {
        // Status 2 is set before CloseDialog so the close is not refused. A finished WebView
        // download keeps the dialog open.
        downStatus = 2;
        if (!isWebViewDown) {
            CloseDialog();  //按钮下载完成关闭
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering twice; progress posted while the
        // dialog is stopped is not received.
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
     * Must run before any other setup step, since those read these fields; all five click targets
     * share onClick, which tells them apart by id.
     */
    private void setViewById(View v) {
        bannerBtnAction = v.findViewById(R.id.banner_btn_action);
        bannerBtnClose = v.findViewById(R.id.banner_btn_close);
        bannerProgressBar = v.findViewById(R.id.banner_progressBar);
        btnAction = v.findViewById(R.id.btn_action);
        btnClose = v.findViewById(R.id.btn_close);
        progressBar = v.findViewById(R.id.progressBar);

        banner = v.findViewById(R.id.banner);
        ivXClose = v.findViewById(R.id.iv_x_close);
        rlAll = v.findViewById(R.id.rl_all);
        rlTitle = v.findViewById(R.id.rl_title);
        tvTitle = v.findViewById(R.id.tv_title);
        lnTitle = v.findViewById(R.id.line);
        webView = v.findViewById(R.id.web_view);
        tvContent = v.findViewById(R.id.tv_content);
        llBottom = v.findViewById(R.id.ll_bottom);
        btnLayout = v.findViewById(R.id.rl_btn);

        ivXClose.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        bannerBtnClose.setOnClickListener(this);
        bannerBtnAction.setOnClickListener(this);
    }


    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.notice_dialog, null);

        setContentView(view);
        setViewById(view);
        // Must come before setMsgTypeContent, because setBanner hands mWidth and mHeight to the
        // image loader.
        setWindowSize(noticeBean.getMsgWidth(), noticeBean.getMsgHeight());
        showXClose(noticeBean.getXClose());
        setMsgTypeContent(noticeBean.getMsgType(), noticeBean.getBackColor(), noticeBean.isFullScreen());
        setBtnText(noticeBean.getMsgType());
        // Values other than 0, 1 and 2 leave touchClose false and Dialog's default outside-touch
        // behaviour.
        if (noticeBean.getTouchClose() == 2) {
            touchClose = true; //touch关闭
        } else if (noticeBean.getTouchClose() == 1) {
            touchClose = false;
            setCanceledOnTouchOutside(true); //只能点击外部关闭
        } else if (noticeBean.getTouchClose() == 0) {
            touchClose = false;
            setCanceledOnTouchOutside(false);
        }

        // Values outside 0, 1, 3, 5, 10 and 20 leave the Dialog's default cancelable state and
        // start no timer.
        if (noticeBean.getAutoClose() == 0) { //手动关闭
            setCancelable(true);
        } else if (noticeBean.getAutoClose() == 1) {
            setCancelable(false);
        } else if (noticeBean.getAutoClose() == 3 || noticeBean.getAutoClose() == 5 ||
                noticeBean.getAutoClose() == 10 || noticeBean.getAutoClose() == 20) {
            setCancelable(false);
            initTimer(noticeBean.getAutoClose()); //时间3,5,10,20秒后关闭
        }
    }


    /**
     * Sizes are percentages of the real screen: for example, a width of 1080 px with msgWidth 80
     * gives 1080 * 80 / 100 = 864 px. Multiplying before dividing keeps the integer result exact
     * to the pixel.
     */
    private void setWindowSize(int msgWidth, int msgHeight) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            window.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        // From a Service there is no activity window to attach to, so an overlay type is needed:
        // TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT in all older branches.
        if (mContext instanceof Service) { // 在Service中显示时需要悬浮窗类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
        mWidth = dm.widthPixels * msgWidth / 100;
        mHeight = dm.heightPixels * msgHeight / 100;
        lp.width = mWidth;
        lp.height = mHeight;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.sdk_dialog_anim);
        ActUtil.setFullScreen(window); //顶部无内容需要隐藏状态栏
    }


    @Override
    public void show() {
        super.show();
        // setWindowSize already applied this at construction; it is repeated here once the window
        // is actually showing.
        ActUtil.setFullScreen(getWindow()); //顶部和底部都无内容，则隐藏导航栏和状态栏
    }

    /**
     * Values other than 0 and 1 leave the close icon as the layout defines it.
     */
    private void showXClose(int xclose) {
        if (xclose == 1) {
            ivXClose.setVisibility(View.VISIBLE);
        } else if (xclose == 0) {
            ivXClose.setVisibility(View.GONE);
        }
    }


    /**
     * backColor is a hex colour without '#'. It must be non-null and valid for type 1, and valid
     * for full-screen type 2, or equals/parseColor throws. A msgType other than 0, 1 or 2 is still
     * stored but configures no views.
     */
    private void setMsgTypeContent(int msgType, String backColor, boolean isFullScreen) {
        this.msgType = msgType;
        if (msgType == 0) {
            banner.setVisibility(View.GONE);
            rlTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(noticeBean.getTitle());
            tvTitle.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            if (isFullScreen) {
                lnTitle.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
                // LayoutParams sizes are raw pixels, so this is 22 px regardless of density.
                lp.height = 22;
            }
            llBottom.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            rlAll.setBackgroundResource(R.drawable.login_act_bg);
            setTextMsg();
        } else if (msgType == 1) { // 类型1只显示Banner、关闭按钮
            banner.setVisibility(View.VISIBLE); //滚动图
            rlTitle.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            if (!isFullScreen) {
                lnTitle.setVisibility(View.GONE);
            }
            tvTitle.setText(noticeBean.getTitle());
            // Only the exact string "000000" (a black background) switches the title to white.
            if (backColor.equals("000000")) {
                tvTitle.setTextColor(Color.WHITE);
            }
            llBottom.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            rlAll.setBackgroundColor(Color.parseColor("#" + backColor));
            setBanner();
        } else if (msgType == 2) {
            banner.setVisibility(View.GONE);
            rlTitle.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
            tvTitle.setText(noticeBean.getTitle());
            llBottom.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            if (isFullScreen) {
                rlAll.setBackgroundColor(Color.parseColor("#" + backColor));
            } else {
                rlAll.setBackgroundResource(R.drawable.login_act_bg);
            }
            setWebView();
        }
    }


    private void setTextMsg() {
        tvContent.setText(noticeBean.getContent());
        // Lets long text scroll inside the TextView instead of being cut off.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }


    /**
     * Static, so it is shared by all instances; each banner dialog replaces it with its own list.
     */
    public static List<String> images = new ArrayList<>();

    private void setBanner() {
        String content = noticeBean.getContent();
        // Content holds comma-separated image URLs, e.g. "a.jpg,b.jpg" gives two banner pages;
        // trailing empty entries are dropped by split.
        String[] urls = content.split(",");
        List<String> url = Arrays.asList(urls);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list backed by the
        // array.
        images = new ArrayList<>(url);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner.setLayoutParams(lp);
        banner.setIndicatorGravity(5); //指示点的位置
        banner.setImages(images).setImageLoader(new PicassoImageLoader(mWidth, mHeight)).start();
    }


    private void setWebView() {
        WebSettings webSettings = webView.getSettings();
        // Content is always fetched fresh (LOAD_NO_CACHE), while JavaScript and DOM storage are
        // enabled so the page can run the DownLoadProgress script.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new LFFWebViewClient(mContext, noticeBean.getContent()));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The lowercased URL is matched against ".apk". Such downloads use code 5, the
                // same code eventBus treats as a WebView download, and set status 1 so the dialog
                // cannot be closed meanwhile.
                if (url.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                    downStatus = 1;  //需要根据下载状态显示已接收到下载信号
                    ActUtil.startUpdateService(mContext, 5, url);
                    ToastUtils.showToast(mContext, "应用下载中……完成后将通知您安装");
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // non-Activity context.
                    if (mContext instanceof Service) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // A failure here, such as no app to handle the URL, is only logged.
                        e.printStackTrace();
                    }
                }
            }
        });
        webView.loadUrl(noticeBean.getContent());
    }

    private void setBtnText(int msgType) {
        // Each button becomes visible only when its text is non-empty.
        if (msgType == 0 || msgType == 2) { // btn_action 和 btn_close 位于 btn_layout 中
            if (!TextUtils.isEmpty(noticeBean.getBtnTitle())) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(noticeBean.getBtnTitle());
            }
            if (!TextUtils.isEmpty(noticeBean.getBtnCancel())) {
                btnClose.setVisibility(View.VISIBLE);
                btnClose.setText(noticeBean.getBtnCancel());
            } else {  //排除没有关闭只显示行为 的情况
                // With no close button, the action button's left margin is dropped.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnAction.getLayoutParams();
                lp.leftMargin = 0;
            }
            // Only types 0 and 2 hide the whole button row when both texts are empty.
            if (TextUtils.isEmpty(noticeBean.getBtnTitle()) && TextUtils.isEmpty(noticeBean.getBtnCancel())) {
                btnLayout.setVisibility(View.GONE);
            }
        } else if (msgType == 1) {
            if (!TextUtils.isEmpty(noticeBean.getBtnTitle())) {
                bannerBtnAction.setVisibility(View.VISIBLE);
                bannerBtnAction.setText(noticeBean.getBtnTitle());
            }
            if (!TextUtils.isEmpty(noticeBean.getBtnCancel())) {
                bannerBtnClose.setVisibility(View.VISIBLE);
                bannerBtnClose.setText(noticeBean.getBtnCancel());
            } else {  //排除没有关闭只显示行为 的情况
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerBtnAction.getLayoutParams();
                lp.leftMargin = 0;
            }
        }
    }


    //复写了Dialog的dispatchTouchEvent()，只要有触摸事件就会关闭对话框
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While active, even button taps are consumed here and never reach onClick; if CloseDialog
        // refuses during a download, the touch is still consumed.
        if (touchClose) {
            CloseDialog();
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }


    @Override
    public void dismiss() {
        // Also reached through cancel(), e.g. an outside touch, which bypasses the download check
        // in CloseDialog.
        super.dismiss();
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        if (clickListenerInterface != null) {
            // The listener hears about every dismissal, whether by timer, button, back key or
            // touch.
            clickListenerInterface.dismiss();
        }
        if (mContext instanceof Activity) {
            Activity act = (Activity) mContext;
            // Re-applies full screen to the host activity once the dialog window is gone.
            ActUtil.setFullScreen(act.getWindow());
        }
    }


    private void initTimer(int count) {
        // Counts in milliseconds: autoClose 5 gives 5000 ms with a tick every 1000 ms, and the
        // ticks do nothing.
        mHideTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If a download is running, CloseDialog refuses and the timer does not retry, so
                // the dialog stays open.
                CloseDialog();
                mHideTimer.cancel();
            }
        };
        mHideTimer.start();
    }


    @Override //只有autoClose=0时返回键才能关闭
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeat from a held key; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (noticeBean.getAutoClose() == 0) {
                CloseDialog();
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns whether the dialog was actually dismissed, which lets onClick's action 1 quit only
     * after a real close.
     */
    private boolean CloseDialog() {
        if (downStatus == 1) {
            ToastUtils.showToast(mContext, "文件下载中，暂时不能退出...");
            return false;
        } else {
            dismiss();
            return true;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both button sets (plain and banner) share the same close and action handling.
        if (id == R.id.iv_x_close || id == R.id.btn_close || id == R.id.banner_btn_close) { //关闭按钮
            CloseDialog();
        } else if (id == R.id.btn_action || id == R.id.banner_btn_action) { //行为按钮
            // btnAction values 0 to 7 pick the behaviour; other values make the action button do
            // nothing.
            if (noticeBean.getBtnAction() == 0) {
                CloseDialog();
            } else if (noticeBean.getBtnAction() == 1) {
                if (CloseDialog()) //触发退出<登录>页面
                    SDKManager.getInstance().QuitGameByServer(false, false);
            } else if (noticeBean.getBtnAction() == 2) {
                // A download starts only from status 0, so repeated taps while it runs do nothing.
                // It uses code 1, the code eventBus treats as a button download, and both button
                // sets are relabelled whichever one is visible.
                if (downStatus == 0) {
                    downStatus = 1;
                    ActUtil.startUpdateService(mContext, 1, noticeBean.getBtnUrl());
                    btnAction.setText("下载中……");
                    btnAction.setBackgroundResource(R.drawable.btn_grey_bg);
                    bannerBtnAction.setText("下载中……");
                    bannerBtnAction.setBackgroundResource(R.drawable.btn_grey_bg);
                }
            } else if (noticeBean.getBtnAction() == 3) {
                // Loads btnUrl in this dialog's own WebView and makes it visible, whatever the
                // msgType.
                openWebView();
            } else if (noticeBean.getBtnAction() == 4) {
                openPhoneWebView();
            } else if (noticeBean.getBtnAction() == 5) {
                ActUtil.startActivityByText(mContext, noticeBean.getBtnUrl());
            } else if (noticeBean.getBtnAction() == 6) {
                LFFCommon.ClipboardText(mContext, noticeBean.getBtnUrl());
                ToastUtils.showToast(mContext, "已经复制到剪贴板");
            } else if (noticeBean.getBtnAction() == 7) {
                openShareDialog();
            }
        }
    }

    private void openShareDialog() {
        if (!TextUtils.isEmpty(noticeBean.getBtnUrl())) {
            // Turns literal backslash-n pairs into real line breaks, so "a\\nb" becomes two lines;
            // an empty btnUrl shows nothing.
            final String shareText = noticeBean.getBtnUrl().replace("\\n", "\n");
            LFFCommon.ClipboardText(mContext, shareText);
            // The text is already on the clipboard before the choice dialog appears, so dismissing
            // that dialog still leaves it copied.
            new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage("分享内容已经复制到剪贴板！\n您也可以 粘贴文字内容 分享给朋友们！")
                    .setPositiveButton("微信分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActUtil.shareToWxFriend(mContext, shareText);
                        }
                    })
                    .setNegativeButton("QQ分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActUtil.shareToQQFriend(mContext, shareText);
                        }
                    }).show();
        }

    }

    private void openWebView() {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(noticeBean.getBtnUrl());
    }


    private void openPhoneWebView() {
        Uri uri = Uri.parse(noticeBean.getBtnUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // From a Service the notice is closed first (unless a download blocks it) and NEW_TASK is
        // added; from an Activity the notice stays open behind the opened page.
        if (mContext instanceof Service) {
            CloseDialog();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Notified from dismiss(), so it fires on every way the dialog closes.
     */
    public interface ClickListenerInterface {
        void dismiss();
    }
}
