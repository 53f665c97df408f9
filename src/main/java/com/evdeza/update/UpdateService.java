/*
 * Downloads an APK from the URL in a start intent into a fixed file in the APK folder, shows
 * progress in a notification, and opens the package installer when it is done. onStartCommand
 * reads the URL and an optional message id, then starts one DownloadAsyncTask at a time, guarded
 * by the downloading flag. The task streams the response on a background thread and publishes
 * whole percentages or negative error codes. onProgressUpdate runs on the main thread: it relays
 * each value over RxBus when the id is positive and updates the notification. onPostExecute then
 * clears the flag and stops the service, and onDestroy cancels a running task.
 */
package com.evdeza.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evdeza.activity.R;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SDCardUtil;
import com.evdeza.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateService extends Service {
    private static final String TAG = UpdateService.class.getSimpleName();
    /**
     * Holds the last task started by downloadApk, so that onDestroy can cancel it.
     */
    private DownloadAsyncTask task;
    /**
     * Set before a task starts and cleared in onPostExecute, so repeated start commands during a
     * download do not start a second task.
     */
    private boolean downloading = false;
    //下载进度消息ID
    private int progressMsgId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtilSDcard.e(TAG, "UpdateService onCreate方法执行");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = Service.START_NOT_STICKY;
        if (intent != null) {
            // Each start intent overwrites this id, even while a download is running, so later
            // progress goes to the latest id. It is 0 when absent, which turns off the RxBus
            // relay.
            progressMsgId = intent.getIntExtra("DownApkMsgId", 0);
            String DownApkUrl = intent.getStringExtra("DownApkUrl");
            LogUtilSDcard.e(TAG, "UpdateService onStartCommand方法执行" + progressMsgId);
            if (!TextUtils.isEmpty(DownApkUrl)) {
                if (!downloading) {
                    downloading = true;
                    downloadApk(DownApkUrl);
                }
                // With a URL present, the service asks to be restarted with this same intent if
                // its process is killed. Without a URL it is not restarted.
                ret = Service.START_REDELIVER_INTENT;
            }

        }
        return ret;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtilSDcard.e(TAG, "UpdateService onBind方法执行");
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread, and the finally block of doInBackground
        // still closes the streams and connection.
        if (task != null) {
            task.cancel(true);
        }
        LogUtilSDcard.e(TAG, "UpdateService onDestroy方法执行");
    }


    private void downloadApk(String url) {
        LogUtilSDcard.e(TAG, "UpdateService downloadApk方法执行");
        task = new DownloadAsyncTask(this);
        task.execute(url);
    }

    public class DownloadAsyncTask extends AsyncTask<String, Integer, Integer> {
        private Context mContext;
        private NotificationCompat.Builder builder;
        private NotificationManager manager;

        public DownloadAsyncTask(Context context) {
            this.mContext = context;
            manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same value names the channel here and, as a number, the notification in
            // onProgressUpdate, so each notify call replaces the one notification.
            String channelId = "1682";
            // Channels exist only from Android O. The sound is cleared so that frequent progress
            // updates stay silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "gamebox", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(null, null);
                manager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(mContext, channelId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            builder.setSmallIcon(R.mipmap.ic_float_tip).setContentTitle("正在下载").setContentText("下载中...");
        }

        /**
         * Returns the bytes written, the content length when an existing file already matches it,
         * or 0 when there is no storage. Failures are reported as negative progress values instead
         * of exceptions: -5 no storage, -2 non-OK response, -1 timeout, -3 bad URL, -4 other I/O
         * error, -6 anything else.
         */
        @Override
        protected Integer doInBackground(String... params) {
            InputStream is = null;
            OutputStream fos = null;
            HttpURLConnection conn = null;
            // bytes downloaded so far
            int downloadedBytes = 0;
            try {
                if (!SDCardUtil.hasSDCard(mContext)) {
                    publishProgress(-5);
                    return 0;
                }
                URL url = new URL(params[0]); //params为传入的参数
                conn = (HttpURLConnection) url.openConnection();
                //设置请求连接方式
                conn.setRequestMethod("GET");
                //设置连接服务器的超时时间 20s
                conn.setConnectTimeout(20000);
                //设置读取服务器返回数据的超时时间
                conn.setReadTimeout(10 * 60000);
                conn.connect();
                //得到响应码
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the server sends no length. Progress then
                    // stays 0 through the loop, and 100 is published only after the loop ends.
                    long total = conn.getContentLength();
                    int progress = 0;
                    File file = new File(SDCardUtil.getApkFolder(mContext), "lffgame.apk");
                    // A leftover file whose size equals the announced length is treated as
                    // complete and reused without downloading. Any other leftover file is deleted
                    // before writing.
                    if (file.exists()) {
                        if (total > 0 && total == file.length()) {
                            publishProgress(100);
                            return (int) total;
                        }
                        file.delete();
                    }
                    is = conn.getInputStream();
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    int lastProgress = 0;
                    while ((len = is.read(buffer)) != -1) {
                        downloadedBytes += len;
                        fos.write(buffer, 0, len);
                        if (total > 0) {
                            // For example, 1,030,000 of 2,000,000 bytes gives 0.515 × 100 = 51.5,
                            // which is truncated to 51.
                            progress = (int) ((downloadedBytes / (float) total) * 100);
                        }
                        // Publishing only when the whole percent changes limits updates to about
                        // one per percent, instead of one per 1 KB buffer read.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            publishProgress(progress);
                        }
                    }
                    if (total <= 0) {
                        publishProgress(100);
                    }
                } else {
                    downloading = true;
                    publishProgress(-2);
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                publishProgress(-1);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                publishProgress(-3);
            } catch (IOException e) {
                e.printStackTrace();
                publishProgress(-4);
            } catch (Exception e) {
                e.printStackTrace();
                publishProgress(-6);
            } finally {
                // The streams are closed before the connection is disconnected. A failure while
                // closing is only logged.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return downloadedBytes;
        }

        @Override
        protected void onCancelled(Integer result) {
            super.onCancelled(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The values include the negative error codes, which are relayed and passed to
            // setProgress unchanged.
            if (progressMsgId > 0) {
                RxBus.getDefault().send(progressMsgId, values[0]);
            }
            builder.setProgress(100, values[0], false);
            manager.notify(1682, builder.build());
            // The text set here appears at the next notify call, so the shown percentage lags the
            // bar by one update.
            builder.setContentText("下载" + values[0] + "%");
            if (values[0] == 100) {
                final File file = new File(SDCardUtil.getApkFolder(mContext), "lffgame.apk");
                if (file.exists()) {
                    Intent notifyIntent = new Intent(Intent.ACTION_VIEW);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notifyIntent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentTitle("应用包下载完成").setContentText("点击安装").setContentIntent(pendingIntent);
                    manager.notify(1682, builder.build());

                    if (values[0] == 100) {
                        ToastUtils.showToast(mContext, "应用包下载完成，请根据提示安装");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            LogUtilSDcard.e(TAG, "下载结束停止服务");
            // This runs on the main thread after doInBackground returns, and the result is not
            // used. AsyncTask skips this method when the task was cancelled, so the flag is
            // cleared here only when the task ends normally.
            downloading = false;
            stopSelf();
        }
    }
}
