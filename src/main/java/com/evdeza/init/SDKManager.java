/*
 * Connects the game to the server and the SDK screens. initialize posts the init data; on success
 * it saves the config, tells the listener, then chains update dialog, notice and login, each
 * skipped when its part is null. LoginBackGame, ExitGame and QuitGameByServer handle the services
 * and float menu around a session. One shared instance keeps the activity and listener from the
 * last initialize, which must run before any other method. Server calls run on the IO scheduler,
 * and results come back on the main thread so dialogs can be built there.
 */
package com.evdeza.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.RechargeWebViewActivity;
import com.evdeza.bean.InitInfor;
import com.evdeza.bean.QuitBean;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_InitData;
import com.evdeza.dailog.AutoLoginDialog;
import com.evdeza.dailog.UpdateDialog;
import com.evdeza.floatmenu.FloatMenuDialog;
import com.evdeza.httpservice.DataManager;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToutiaoSdk;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * SDK入口：初始化、登录、游戏桥接（区服、等级、充值）、退出
 */
public class SDKManager {

    private static final String TAG = SDKManager.class.getSimpleName();
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile SDKManager instance;

    /**
     * Set only by initialize. Every other method uses it, and the calls are valid only after
     * initialize has run.
     */
    private Activity mActivity;
    private SDkInitListener mInitListener;
    /**
     * Kept only in memory and changed only by UpdateLevel, so they reset to their defaults when
     * the process restarts.
     */
    private int userLevel = 0;
    private String nickName = "";

    public static SDKManager getInstance() {
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    private SDKManager() {
    }

    /**
     * 初始化SDK：请求初始化接口，保存配置，再显示更新、公告和登录界面
     */
    public void initialize(Activity act, SDkInitListener listener) {
        mActivity = act;
        mInitListener = listener;
        SDK_InitData info = HttpHelper.getInitData(act);
        // Read before the request so the value saved on success is the one that was sent.
        final String installMd5 = info.getInstallApp();
        LogUtilSDcard.e(TAG, "initialize input");
        DataManager.getInstance().initData(new Gson().toJson(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Result<InitInfor>>() {
                    @Override
                    public void onNext(Result<InitInfor> result) {
                        LogUtilSDcard.e(TAG, "initialize output code=" + result.getCode());
                        // Success needs both a positive code and data. A code of 0, a null obj or
                        // a network error all end in the listener's ExitGame.
                        if (result.getCode() > 0 && result.getObj() != null) {
                            // The config is saved before initSuccess and before the dialogs, so
                            // both can read it.
                            ActUtil.saveInitDataInfor(mActivity, result.getObj(), installMd5);
                            mInitListener.initSuccess();
                            showUpdate(result.getObj());
                        } else {
                            mInitListener.ExitGame();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilSDcard.e(TAG, "initialize error：" + e.getMessage());
                        mInitListener.ExitGame();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 有更新时先显示更新框，取消后继续
     */
    private void showUpdate(final InitInfor infor) {
        if (infor.getUpdate() == null) {
            showNotice(infor);
            return;
        }
        final UpdateDialog dialog = new UpdateDialog(mActivity, getUserType(infor), infor.getUpdate());
        dialog.setClicklistener(new UpdateDialog.ClickListenerInterface() {
            @Override
            public void cancel(int state) {
                dialog.dismiss();
                showNotice(infor);
            }

            @Override
            public void update(int state) {
                ActUtil.startUpdateService(mActivity, 3, infor.getUpdate().getUrl());
            }
        });
        dialog.show();
    }

    /**
     * 有公告时显示公告，关闭后继续登录
     */
    private void showNotice(final InitInfor infor) {
        if (infor.getNotice() == null) {
            showLogin(infor);
            return;
        }
        ActUtil.showNoticeDialogByDelayed(mActivity, infor.getNotice(), 0, new NoticeListener() {
            @Override
            public void dismiss() {
                showLogin(infor);
            }
        });
    }

    /**
     * 服务器认出已保存的账号时自动登录，否则显示登录页面
     */
    private void showLogin(InitInfor infor) {
        // With no recognized account, the login page opens directly. Otherwise AutoLoginDialog is
        // shown, and its login callback falls back to the same page.
        if (infor.getUserInfo() == null) {
            startLoginActivity();
            return;
        }
        AutoLoginDialog dialog = new AutoLoginDialog(mActivity, getUserType(infor));
        dialog.setClicklistener(new AutoLoginDialog.ClickListenerInterface() {
            @Override
            public void login() {
                startLoginActivity();
            }
        });
        dialog.show();
    }

    private int getUserType(InitInfor infor) {
        // Returns 0 when there is no user info.
        return infor.getUserInfo() == null ? 0 : infor.getUserInfo().getUserType();
    }

    private void startLoginActivity() {
        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
    }

    /**
     * 登录页面按返回键：重新显示登录
     */
    public void againLogin() {
        startLoginActivity();
    }

    /**
     * 保存的账号已清空：不带账号重新初始化
     */
    public void againInitLogin() {
        // Reuses the stored activity and listener, so the whole init, update, notice and login
        // chain runs again.
        initialize(mActivity, mInitListener);
    }

    /**
     * 登录成功，通知游戏，启动心跳并显示浮标
     */
    public void LoginBackGame(String playerId, String sign, String timestamp) {
        LogUtilSDcard.e(TAG, "LoginBackGame playerId=" + playerId);
        // 游戏地址的 __UID__ 读取 PlayerId，调用方在此之后才保存用户信息
        SharedPrefsUtil.putValue(mActivity, "user_info", "PlayerId", playerId);
        // The listener is told before the heartbeat service and float start.
        mInitListener.LoginSuccess(playerId, sign, timestamp);
        ActUtil.startLongRunService(mActivity);
        // AutoLoginDialog shows the float itself right after this call: let it go first, so the
        // overlay permission prompt comes only once
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatMenuDialog floatMenu = FloatMenuManage.getInstance().getmFloatMenuDialog();
                // Shows the float only when none exists yet or its show flag is false, for example
                // after QuitGameByServer cleared it.
                if (floatMenu == null || !floatMenu.show) {
                    FloatMenuManage.getInstance().show();
                }
            }
        });
    }

    /**
     * 游戏地址
     */
    public String getWyyxUrl() {
        // Returns an empty string when no URL is stored. Otherwise the stored URL goes through
        // ReplacParameterUrl, which fills placeholders such as __UID__, as the note in
        // LoginBackGame says.
        String url = SharedPrefsUtil.getValue(mActivity, "user_info", "wyyxurl", "");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return ActUtil.ReplacParameterUrl(mActivity, url);
    }

    /**
     * 游戏登录区服
     */
    public void ServerLogin(String serverId, String serverName) {
        ActUtil.saveServerInfo(mActivity, serverId, serverName);
    }

    /**
     * 角色等级、昵称更新，心跳时上报
     */
    public void UpdateLevel(String serverId, String nickName, int level) {
        // Passes null as the server name, so only the server id part of the stored info is being
        // updated.
        ActUtil.saveServerInfo(mActivity, serverId, null);
        this.userLevel = level;
        this.nickName = nickName;
        ToutiaoSdk.getInstance().updateLevel(level);
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * 打开充值页面
     */
    public void Recharge(String serverId, int amount, String orderId, String custom) {
        Intent intent = new Intent(mActivity, RechargeWebViewActivity.class);
        intent.putExtra("otherUrl", 0);
        intent.putExtra("ServerId", serverId);
        // The int amount is sent as a double extra, so 6 arrives as 6.0.
        intent.putExtra("Money", (double) amount);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("CustomInfo", custom);
        mActivity.startActivity(intent);
    }

    /**
     * 支付结果（游戏没有设置支付回调，只记录）
     */
    public void callSDKPayListener(int amount) {
        LogUtilSDcard.e(TAG, "callSDKPayListener amount=" + amount);
    }

    /**
     * 退出游戏：上报退出，有退出公告先显示公告，再确认退出
     */
    public void ExitGame(final SDkExitListener exitListener) {
        String sessionId = SharedPrefsUtil.getValue(mActivity, "user_info", "SessionId", "");
        DataManager.getInstance().quitGame(HttpHelper.getExitGame(sessionId, true, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<QuitBean>() {
                    @Override
                    public void onNext(QuitBean result) {
                        LogUtilSDcard.e(TAG, "ExitGame output code=" + result.getCode());
                        if (result.getNotice() != null) {
                            ActUtil.showNoticeDialogByDelayed(mActivity, result.getNotice(), 3, new NoticeListener() {
                                @Override
                                public void dismiss() {
                                    confirmExit(exitListener);
                                }
                            });
                        } else {
                            confirmExit(exitListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilSDcard.e(TAG, "ExitGame error：" + e.getMessage());
                        // A failed report still reaches the confirmation, so the player can exit
                        // without a reply from the server.
                        confirmExit(exitListener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void confirmExit(final SDkExitListener exitListener) {
        // Cancel only dismisses the dialog. Exit stops both services and destroys the float before
        // the game's listener is called.
        new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActUtil.stopLongRunService(mActivity);
                        ActUtil.stopUpdateService(mActivity);
                        // After destory, show() on that float instance does nothing.
                        FloatMenuManage.getInstance().destory();
                        exitListener.ExitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 服务器要求退出登录：上报退出，停止心跳，隐藏浮标，回到登录页面
     */
    public void QuitGameByServer(boolean showConfirm, boolean showNotice) {
        // The cleanup below runs right away without waiting for the reply, which is only logged.
        Context ctx = mActivity;
        String sessionId = SharedPrefsUtil.getValue(ctx, "user_info", "SessionId", "");
        DataManager.getInstance().quitGame(HttpHelper.getExitGame(sessionId, showConfirm, showNotice))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<QuitBean>() {
                    @Override
                    public void onNext(QuitBean result) {
                        LogUtilSDcard.e(TAG, "QuitGameByServer output code=" + result.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtilSDcard.e(TAG, "QuitGameByServer error：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        ActUtil.stopLongRunService(ctx);
        FloatMenuDialog floatMenu = FloatMenuManage.getInstance().getmFloatMenuDialog();
        if (floatMenu != null) {
            floatMenu.hide();
            // hide() keeps show set, so it is cleared here to let LoginBackGame show the float
            // again after the next login.
            floatMenu.show = false;
        }
        startLoginActivity();
    }
}
