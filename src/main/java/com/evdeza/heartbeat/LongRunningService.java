/*
 * Runs a repeating heartbeat that reports the player's session to the server and acts on the
 * reply. onStartCommand reads the stored HeartRate interval and restarts the static TimeTask,
 * whose TimerTask posts message 1 to mHandler. The handler calls HeatBeat, which builds an
 * SDK_HeartBeat from stored user_info values, sends it through DataManager on an io thread and
 * handles the HearRate reply on the main thread. The reply may bring a customer-service message, a
 * notice, pay and event data, a new interval that restarts the timer, or a zero interval that
 * tears the SDK down and exits the process. All state is static, and mContext is set only in
 * onCreate, so HeatBeat and the message helpers need the service to have been created first.
 */
package com.evdeza.heartbeat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.evdeza.activity.R;
import com.evdeza.bean.HearRate;
import com.evdeza.bean.MsgBean;
import com.evdeza.bean.SDK_HeartBeat;
import com.evdeza.dailog.ShowMsgDialog;
import com.evdeza.httpservice.DataManager;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.init.SYSLog;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.NetUtil;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToutiaoSdk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.TimerTask;

public class LongRunningService extends Service {
    private static final String TAG = LongRunningService.class.getSimpleName();
    /**
     * Set to the service in onCreate; HeatBeat, processMsg and showNotification read prefs, show
     * UI and send broadcasts through it, so they rely on onCreate having run.
     */
    private static Context mContext;
    /**
     * setTimer overwrites this reference without stopping the task it held, which is why every
     * caller in this class runs stopTimer first.
     */
    private static TimeTask task;
    /**
     * Default interval in seconds; onStartCommand overwrites it from the stored HeartRate, while
     * HeatBeat uses a local variable of the same name instead.
     */
    private static int time = 60;
    /**
     * Any message, whatever its what value, triggers one heartbeat; the timer callback posts here
     * rather than calling HeatBeat directly on the timer thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HeatBeat();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        LogUtilSDcard.e(TAG, "LongRunningService onBind方法执行");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtilSDcard.e(TAG, "LongRunningService onCreate方法执行");
        mContext = this;
    }

    /**
     * Both values are in milliseconds; the new TimeTask's callback posts message 1 to mHandler,
     * and the task is started at once.
     */
    public static void setTimer(long time, long delay) {
        task = new TimeTask(time, delay, new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        });
        task.start();
    }

    private static void stopTimer() {
        if (task != null) {
            task.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtilSDcard.e(TAG, "LongRunningService onStartCommand方法执行");
        // Interval in seconds from user_info, defaulting to 60; HeatBeat saves a server-sent value
        // here when it changes.
        time = SharedPrefsUtil.getValue(this, "user_info", "HeartRate", 60);
        LogUtilSDcard.e(TAG, "time=" + time);
        stopTimer();
        // Seconds become milliseconds for the first argument, with a fixed 60000 second argument;
        // with the default 60 both are 60000. Any existing task is stopped first, so a repeated
        // start command does not leave the earlier task running.
        setTimer(time * 1000, 60 * 1000);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        LogUtilSDcard.e(TAG, "LongRunningService onDestroy方法执行");
    }

    /**
     * AreaId defaults to 101 while the other identifiers default to empty. The source argument is
     * fixed at 0, and the float menu's foreground flag and the current network state go along with
     * the role data.
     */
    public static void HeatBeat() {
        String sessionId = SharedPrefsUtil.getValue(mContext, "user_info", "SessionId", "");
        String playerId = SharedPrefsUtil.getValue(mContext, "user_info", "PlayerId", "");
        String AreaId = SharedPrefsUtil.getValue(mContext, "user_info", "AreaId", "101");
        String AreaName = SharedPrefsUtil.getValue(mContext, "user_info", "AreaName", "");
        String gameCode = SharedPrefsUtil.getValue(mContext, "user_info", "GameCode", "");

        SDK_HeartBeat infor = HttpHelper.getHeartBeat(0,
                sessionId, gameCode, AreaId, AreaName, playerId,
                SDKManager.getInstance().getUserLevel(),
                SDKManager.getInstance().getNickName(), FloatMenuManage.foreground,
                NetUtil.getNetworkState(mContext));

        // Gson turns the request bean into the JSON string the heartBeat endpoint takes.
        String data = new Gson().toJson(infor);
        LogUtilSDcard.e(TAG, "HeatBeat input");
        // The request runs on an io thread and the reply arrives on the main thread, which the
        // dialogs and notification shown from onNext need.
        DataManager.getInstance().heartBeat(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<HearRate>() {
                    @Override
                    public void onNext(HearRate result) {
                        LogUtilSDcard.e(TAG, "HeatBeat output" + new Gson().toJson(result));
                        int code = result.getCode();
                        SYSLog.sys("A", 8, "_" + code);
                        // Any exception while handling the reply, including one from a missing
                        // obj, is caught and logged here instead of reaching the observer chain.
                        try {
                            if (code > 0) {
                                // Only the first entry of csmsg is processed; an empty or absent
                                // list is skipped.
                                if (result.getObj().getCsmsg() != null && !result.getObj().getCsmsg().isEmpty())
                                    processMsg(result.getObj().getCsmsg().get(0));
                                if (result.getObj().getNotice() != null)
                                    ActUtil.showNoticeDialogByDelayed(mContext,
                                            result.getObj().getNotice(),
                                            2,
                                            null);

                                // Called on every reply with a positive code, even when the bill
                                // info is null; the pay listener below fires only when a bill is
                                // present.
                                ToutiaoSdk.getInstance().heatBeat(mContext,
                                        result.getObj().getScoreLevel(),
                                        result.getObj().getBillInfo());
                                if (result.getObj().getBillInfo() != null) {
                                    SDKManager.getInstance().callSDKPayListener(result.getObj().getBillInfo().getAmount());
                                }
                                ActUtil.saveEventInfo(mContext, result.getObj().getEventInfo());
                                int heartRate = result.getObj().getHeartRate();
                                // The teardown runs in order: destroy the float menu, broadcast
                                // action_close_act, stop both services, then System.exit(0). If
                                // any earlier step throws, the exit is never reached and the
                                // process keeps running after the log line.
                                if (heartRate <= 0) { //心跳状态为0 需要关闭服务
                                    try {
                                        FloatMenuManage.getInstance().destory();
                                        mContext.sendBroadcast(new Intent("action_close_act"));
                                        ActUtil.stopLongRunService(mContext);
                                        ActUtil.stopUpdateService(mContext);
                                        LogUtilSDcard.e(TAG, "HeatBeat STOP Service");
                                        System.exit(0);
                                    } catch (Exception e) {
                                        LogUtilSDcard.e(TAG, "HeatBeat Exception");
                                    }
                                } else { //返回心跳大于0 则需要根据更改
                                    // For example, a stored 60 and a server value of 30 saves 30
                                    // and restarts the timer with 30000 for both arguments; an
                                    // equal value leaves the timer untouched.
                                    int time = SharedPrefsUtil.getValue(mContext, "user_info", "HeartRate", 60);
                                    if (heartRate != time) {
                                        time = heartRate;
                                        ActUtil.saveHeartRate(mContext, time);
                                        stopTimer();
                                        setTimer(time * 1000, time * 1000);
                                    }
                                    LogUtilSDcard.e(TAG, "HeatBeat Msg:" + result.getMsg());
                                }
                            } else {
                                LogUtilSDcard.e(TAG, "HeatBeat Msg:" + result.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtilSDcard.e(TAG, "HeatBeat Exception=:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The notification and dialog appear only when the game is in the background or the
     * online-service screen is closed. Types 1 to 6 replace the text with a fixed prompt for that
     * kind of content, and any other type shows msgText unchanged. The bean is forwarded on RxBus
     * under code 2 in every case, and setMsgShow receives the opposite of OnlineServiceOpen.
     */
    private static void processMsg(MsgBean msgBean) {
        int msgType;
        String msg = "";
        LogUtilSDcard.e(0, "LFF", "MSG=" + FloatMenuManage.foreground + "+|" + Constant.OnlineServiceOpen);
        if (!FloatMenuManage.foreground || !Constant.OnlineServiceOpen) {
            msg = msgBean.getMsgText();
            msgType = msgBean.getMsgType();
            if (msgType == 1)
                msg = "收到一条图片信息，点击查看详情";
            if (msgType == 2)
                msg = "收到一条链接信息，点击查看详情";
            if (msgType == 3)
                msg = "您收到了一张礼包卡，点击查看详情";
            if (msgType == 4)
                msg = "您收到了一张优惠券，点击查看详情";
            if (msgType == 5)
                msg = "您收到了一个红包，点击查看详情";
            if (msgType == 6)
                msg = "您收到了一条语音，点击查看详情";
            showNotification(msg);
            showMsgDialog(mContext, msg);
        }
        RxBus.getDefault().send(2, msgBean);
        FloatMenuManage.getInstance().setMsgShow(!Constant.OnlineServiceOpen);
    }

    /**
     * Touching outside the dialog does not dismiss it.
     */
    public static void showMsgDialog(Context ctxt, String msg) {
        ShowMsgDialog dialog = new ShowMsgDialog(ctxt, msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The channel id string and the notification id are both 1681, so each new message replaces
     * the previous notification instead of adding another. Tapping it opens the customer-service
     * intent, and auto-cancel removes it.
     */
    private static void showNotification(String msg) {
        String AppName = SharedPrefsUtil.getValue(mContext,
                "user_info", "AppName", "");
        NotificationManager manager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "1681";

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "examplesdk",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            manager.createNotificationChannel(channel);
        }
        Intent notifyIntent = ActUtil.getCustomerServiceIntent(mContext);
        PendingIntent appIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId);
        builder.setSmallIcon(R.mipmap.ic_float_tip)
                .setContentTitle(AppName + mContext.getResources().getString(R.string.notifice_new_msg_title))
                .setContentText(msg)
                .setContentIntent(appIntent)
                .setAutoCancel(true);
        // Marks that a customer-service notification has been posted; nothing in this class clears
        // the flag.
        Constant.isHaveCSMsgNotfication = true;
        manager.notify(1681, builder.build());
    }
}
