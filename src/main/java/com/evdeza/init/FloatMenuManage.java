/*
 * Owns one process-wide floating menu dialog and keeps it in step with whether any of the app's
 * activities is in the foreground. initFloatMenu must run first: it stores the activity,
 * initialises the shared SDK helper, builds the dialog once using the VIP flag from the
 * "user_info" preferences, and registers lifecycle callbacks on the Application. Those callbacks
 * count resumed activities. When the count reaches 1 they set the static foreground flag and call
 * resume(); when it drops to 0 they clear the flag and call pause(), and both steps also forward
 * to the SDK helper. show() checks the stored "floating" preference before prompting for the
 * overlay permission and displaying the menu.
 */
package com.evdeza.init;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.evdeza.floatmenu.FloatMenuDialog;
import com.evdeza.util.CheckOpUtils;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToutiaoSdk;

public class FloatMenuManage {

    private static final String TAG = FloatMenuManage.class.getSimpleName();
    /**
     * volatile lets the double-checked locking in getInstance give other threads a fully
     * constructed instance; without it a thread could see the reference before the constructor
     * finishes.
     */
    private static volatile FloatMenuManage instance;
    /**
     * True once the resumed-activity count reaches 1 and false again when it drops to 0; it stays
     * false until callbacks are registered and an activity resumes.
     */
    public static boolean foreground = false;

    /**
     * Set only by initFloatMenu; show() reads preferences through this activity, so it depends on
     * initFloatMenu having run.
     */
    private Activity mActivity;

    private FloatMenuDialog mFloatMenuDialog;

    public static FloatMenuManage getInstance() {
        if (instance == null) {
            synchronized (FloatMenuManage.class) {
                if (instance == null) {
                    instance = new FloatMenuManage();
                }
            }
        }
        return instance;
    }

    private FloatMenuManage() {
    }

    public FloatMenuDialog getmFloatMenuDialog() {
        return mFloatMenuDialog;
    }

    /**
     * 检查有无权限，并申请权限
     *
     */
    @SuppressLint("NewApi")
    public void checkPermiss(final Activity ctxt) {
        boolean floatWindowOpAllowed = CheckOpUtils.isFloatWindowOpAllowed(ctxt);
        LogUtilSDcard.e("LFF","aa="+floatWindowOpAllowed);
        // 6.0之后没有浮窗权限时提醒用户去设置
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(ctxt)){
            // Only on Android 6.0 (API 23) and later, and only without overlay permission: a
            // non-cancellable dialog offers to open the system overlay settings or to postpone.
            new AlertDialog.Builder(ctxt, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage("为了提供更好的服务，比如礼包、客服、修改密码等功能，请您务必开启浮窗权限！")
                    .setCancelable(false)
                    .setPositiveButton("现在去开启", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogUtilSDcard.e(Log.ASSERT,TAG,"去授权浮窗权限");
                            // The "package:" URI opens the overlay settings entry for this app's
                            // own package.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + ctxt.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctxt.startActivity(intent);
                        }
                    })
                    .setNegativeButton("下次再说",null)
                    .show();
        }
    }

    /**
     * 初始化
     * @param activity
     */
    public void initFloatMenu(Activity activity){
        mActivity = activity;
        SYSLog.sys("A", 1, "v15");

        ToutiaoSdk.getInstance().init(mActivity);
        boolean vip = SharedPrefsUtil.getValue(mActivity, "user_info", "isVip", false);//判断是否是VIP用户
        LogUtilSDcard.e("isVip","isVip="+vip);
        // The dialog is built only once, with the application context, so the VIP flag read on the
        // first init is the one it keeps.
        if(mFloatMenuDialog == null) {
            mFloatMenuDialog = new FloatMenuDialog(activity.getApplicationContext(),vip);
        }

        // Registered on the Application so the counter sees every activity of the process, not
        // just the one passed in.
        setAppListener(mActivity.getApplication());
    }

    /**
     * Number of activities currently between onResume and onPause; it starts at 0 and only the
     * callbacks below change it.
     */
    private int mResumedCount = 0;//初始化全局变量为0
    public void setAppListener(Application app) {
        // Lifecycle callbacks exist from API 14; below that nothing is registered and the
        // foreground flag never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Each resume raises the count; only the step from 0 to 1 counts as returning
                    // to the foreground, and higher counts just log.
                    mResumedCount++;
                    LogUtilSDcard.e("onActivityStarted",mResumedCount+"");
                    //如果mResumedCount ==1，说明是从后台到前台
                    if (mResumedCount ==1){
                        //说明从后台回到了前台
                        foreground=true;
                        LogUtilSDcard.e("onActivityStarted",mResumedCount+"应用回到前台");
                        FloatMenuManage.this.resume();
                        ToutiaoSdk.getInstance().onResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Mirror of onActivityResumed: only reaching 0 hides the menu and pauses the
                    // SDK helper.
                    mResumedCount--;
                    LogUtilSDcard.e("onActivityStopped",mResumedCount+"");
                    //如果mResumedCount ==0，说明是从前台到后台
                    if (mResumedCount ==0){
                        //说明从前台回到了后台
                        foreground=false;
                        LogUtilSDcard.e("onActivityStopped",mResumedCount+"应用退出前台");
                        FloatMenuManage.this.pause();
                        ToutiaoSdk.getInstance().onPause();
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    /**
     * 显示悬浮按钮
     */
    public void show(){
        // With "" as the default, show() does nothing until the "floating" preference holds a
        // value containing the character '0'; the whole string is then passed to hiddenMenuIcon.
        String floating = SharedPrefsUtil.getValue(mActivity, "user_info", "floating", "");
		if(!TextUtils.isEmpty(floating)&&floating.contains("0")) {
            // The permission prompt runs before the dialog check, so it appears even when no
            // dialog exists.
            checkPermiss(mActivity);
            if (mFloatMenuDialog != null) {
                mFloatMenuDialog.hiddenMenuIcon(floating);
                mFloatMenuDialog.show();
            }
		}
    }

    public void resume(){
        // Resume and pause act only while the dialog's public show field is true; neither method
        // changes that field.
        if(mFloatMenuDialog!= null && mFloatMenuDialog.show){
            mFloatMenuDialog.show();
        }
    }

    public void pause(){
        if(mFloatMenuDialog!= null && mFloatMenuDialog.show){
            mFloatMenuDialog.hide();
        }
    }

    public void destory(){
        // Nulling the reference turns resume, pause, setMsgShow and changeEventIcon into no-ops
        // until initFloatMenu builds a new dialog.
        if(mFloatMenuDialog!= null) {
            mFloatMenuDialog.destory();
            mFloatMenuDialog = null;
        }
    }

    /**
     * Forwarded only when a dialog exists; otherwise the call is ignored.
     */
    public void setMsgShow(boolean isShow){
        if(mFloatMenuDialog!= null) {
            mFloatMenuDialog.setMsgShow(isShow);
        }
    }

    public void changeEventIcon(boolean isForce){
        if(mFloatMenuDialog!= null) {
            mFloatMenuDialog.changeEventInfo(isForce);
        }
    }

}
