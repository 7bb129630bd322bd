/*
 * Downloads one URL into a cache file named for that URL, then tells a listener the path. If the
 * file is already cached, no download happens. Otherwise the session is registered in
 * SdkCore.sessions, the body is streamed on a background thread into a .tmp file that is renamed
 * at the end, and progress broadcasts go out along the way. The final result is sent as an ordered
 * broadcast from the main thread. The session is removed and the listener called only in that
 * broadcast's final receiver.
 */
package com.bh.sdk.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bh.sdk.SdkCore;
import com.bh.sdk.net.HttpExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一个url的下载（视频、APK）：下载期间登记在SdkCore.sessions中，并广播进度
 */
public final class AdSession {

    public interface DownloadListener {
        /**
         * 在主线程回调；失败时path指向的文件不存在
         */
        void onDownloaded(String path);
    }

    private final String url;
    /**
     * The listener is optional; with none set, a finished download is still broadcast but no one
     * is called back directly.
     */
    private DownloadListener listener;

    public AdSession(String url) {
        this.url = url;
    }

    /**
     * url对应的本地文件
     */
    public static String getCachePath(Context context, String url) {
        // The file name is the MD5 hex of the whole URL, so URLs that differ only in their query
        // string get different files; the directory is the app's external files directory.
        return new File(context.getExternalFilesDir(null), SdkUtils.md5(url)).getPath();
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void startDownload(final Context context, int adId) {
        final String path = getCachePath(context, url);
        // A file exists at this path only after a completed rename, so its presence means an
        // earlier download finished. In that case the listener is called at once on the caller's
        // thread and no broadcast is sent.
        if (new File(path).exists()) {
            notifyListener(path);
            return;
        }
        // The session is registered before the background work starts, so receivers can find it
        // while the download runs.
        SdkCore.sessions.put(url, this);
        HttpExecutor.runAsync(new Runnable() {
            @Override
            public void run() {
                boolean success = download(context, path);
                final Intent intent = new Intent(SdkCore.downloadAction);
                intent.putExtra("fileUrl", url);
                if (success) {
                    intent.putExtra("progress", 100);
                } else {
                    intent.putExtra("downLoadFail", true);
                }
                // 结果广播在主线程发出：发起下载的界面此时已注册好接收者；
                // 所有接收者处理完后才移除下载任务，它们据此判断下载仍在进行
                final Handler main = new Handler(Looper.getMainLooper());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result code is 0, with no initial data or extras. The main handler
                        // is passed as the scheduler, so the final receiver also runs on the main
                        // thread.
                        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context c, Intent i) {
                                SdkCore.removeSession(url);
                                notifyListener(path);
                            }
                        }, main, 0, null, null);
                    }
                });
            }
        });
    }

    private void notifyListener(String path) {
        if (listener != null) {
            listener.onDownloaded(path);
        }
    }

    /**
     * 先写入临时文件，完成后改名，途中每变化一个百分点广播一次进度（不含100）
     */
    private boolean download(Context context, String path) {
        // Writing to .tmp and renaming at the end means a partial file never sits at the cache
        // path that startDownload treats as complete.
        File tmp = new File(path + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // An unknown length (-1 or 0) keeps progress at 0, so only one progress
                    // broadcast goes out. Example: with total 200000 and a first read of 8192
                    // bytes, 8192*100/200000 = 4, so 4 is broadcast, and later reads within the
                    // same percent are skipped.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Progress 100 is left to the final broadcast in startDownload, which carries
                    // it only on success.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        Intent intent = new Intent(SdkCore.downloadAction);
                        intent.putExtra("fileUrl", url);
                        intent.putExtra("progress", progress);
                        context.sendBroadcast(intent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Success means the rename worked.
            return tmp.renameTo(new File(path));
        } catch (Exception e) {
            Logger.logException(e);
            // An exception mid-stream deletes the partial .tmp file; a non-200 status returns
            // earlier, before any file is created.
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
