/*
 * Loads a bitmap for a URL, first from a private app file named by the URL's MD5, then over HTTP.
 * load answers at once when the URL is empty or the file exists. Otherwise a background task
 * resolves redirects and downloads, then messages the handler, which calls the listener and then
 * writes the bitmap back as a PNG in the background. The fields context, url, bitmap and listener
 * are shared between load and these tasks, so a download's result goes to whatever url and
 * listener the instance holds when it finishes.
 */
package com.bh.sdk.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bh.sdk.net.HttpExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 图片加载器
 */
public final class ImageLoader {

    Context context;
    String url;
    Bitmap bitmap;
    long startTime;
    OnImageLoadListener listener;

    /**
     * Created with the instance, so it is bound to the Looper of the constructing thread; building
     * an ImageLoader on a thread without a Looper throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 通知结果
            notifyListener();

            // Runs after the listener has been called, so PNG encoding and file writing do not
            // delay the result; a null bitmap from a failed download writes nothing.
            HttpExecutor.runAsync(new Runnable() {
                @Override
                public void run() {
                    // 存储图片
                    if (null != bitmap) {
                        try {
                            // The cache file name is the MD5 of the whole URL, so two URLs ending
                            // in the same file name keep their own entries.
                            String fileName = SdkUtils.md5(url);
                            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            });
        }
    };

    /**
     * Calls listener once per call, with null on failure. Empty URLs and cache hits call back
     * before load returns, on the caller's thread; downloads call back later on the handler's
     * thread.
     */
    public final void load(Context context, String imageUrl, OnImageLoadListener listener) {
        Logger.debug("zhazha", "imageUrl = " + imageUrl);

        // Set before the empty check, so an empty URL still notifies, with a null bitmap, also
        // when this instance is reused.
        this.listener = listener;

        if (TextUtils.isEmpty(imageUrl)) {
            bitmap = null;
            notifyListener();
        } else {
            this.context = context;
            this.url = imageUrl;

            // 先取缓存
            bitmap = loadCachedBitmap();

            if (bitmap != null) {
                // 通知结果
                notifyListener();
            } else {
                startTime = System.currentTimeMillis();

                // 网络获取
                HttpExecutor.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download leaves bitmap null, and the message is still sent so
                        // the listener hears back.
                        bitmap = downloadBitmap();
                        handler.sendEmptyMessage(-1);
                    }
                });
            }
        }
    }

    final void notifyListener() {
        if (null != listener)
            listener.onLoaded(bitmap);
    }

    /**
     * Any exception from resolving or fetching becomes a null result.
     */
    final Bitmap downloadBitmap() {
        Bitmap bmp = null;
        try {
            bmp = fetchBitmap();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return bmp;
    }

    /**
     * 加载本地缓存图片
     *
     * @return 图片
     */
    private Bitmap loadCachedBitmap() {
        Bitmap bitmap = null;
        try {
            // A file that exists but does not decode gives null, so load falls through to a fresh
            // download.
            if (isCached(context, url)) {
                String fileName = SdkUtils.md5(url);
                FileInputStream fis = context.openFileInput(fileName);
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return bitmap;
    }

    /**
     * 检查是否已缓存
     *
     * @param context 上下文
     * @param url     url
     * @return boolean
     */
    private static boolean isCached(Context context, String url) {
        try {
            String fileName = SdkUtils.md5(url);
            // getFileStreamPath points into the app's private files directory, where
            // openFileOutput writes.
            File f = context.getFileStreamPath(fileName);
            return f.exists();
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * 获取网络图片
     *
     * @return 图片
     */
    private Bitmap fetchBitmap() {
        Bitmap bitmap;
        HttpURLConnection connection = null;
        // A local, so the cache file name still comes from the URL that was asked for. An empty
        // result makes new URL throw, and the method then returns null.
        String realUrl = resolveRealUrl(url);
        try {
            // 建立连接
            connection = (HttpURLConnection) new URL(realUrl).openConnection();
            connection.setRequestMethod("GET");
            // 10 s to connect, 5 s between reads; a timeout throws, is logged, and the method
            // returns null.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(5 * 1000);
            // 获取内容
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                // A server that sends no Content-Length (chunked) reports -1, which is still read;
                // only an empty body fails.
                if (connection.getContentLength() != 0)
                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                else
                    return null;
            } else
                return null;
            // decodeStream returns null for a body that is not an image, so a 200 can still give
            // null.
            return bitmap;
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 获取真实下载url
     *
     * @param url 链接
     * @return 链接含.jpg/.png/.jpeg时直接返回，否则返回跳转后的链接，失败时为空串
     */
    private String resolveRealUrl(String url) {
        // A URL containing .jpg, .png or .jpeg anywhere, not only at the end, is taken as the
        // image itself and not requested; for example one with ".png?x=1" is returned unchanged.
        ArrayList<String> urlProps = new ArrayList<>();
        urlProps.add(".jpg");
        urlProps.add(".png");
        urlProps.add(".jpeg");
        for (int i = 0; i < urlProps.size(); i++) {
            int index = url.indexOf(urlProps.get(i));
            if (index != -1) {
                return url;
            }
        }
        String realUrl = "";
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setReadTimeout(5000);
            con.setConnectTimeout(5000);
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestMethod("GET");
            Logger.debug("zhazha", "获取真实url中 con.getResponseCode() = " + con.getResponseCode());
            switch (con.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    // The connection follows same-protocol redirects itself, so getURL gives the
                    // address that finally answered 200.
                    realUrl = con.getURL().toString();
                    Logger.debug("zhazha", "200获取真实url中 realUrl = " + realUrl);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case 307:
                case HttpURLConnection.HTTP_MOVED_PERM:
                    realUrl = con.getHeaderField("Location");//302跳转后在head中取出Location
                    Logger.debug("zhazha", "非200获取真实url中 realUrl = " + realUrl);
                    break;
            }
            con.disconnect();
            // Any other status leaves realUrl empty, which differs from url, so the recursion
            // calls new URL("") and ends in the empty result; a missing Location makes realUrl
            // null, which throws here and also ends empty.
            int apkIndex = realUrl.indexOf(".apk");
            // 链接未变化时不再继续解析
            if (-1 == apkIndex && !realUrl.equals(url)) {
                // Example: A answers 302 to B and B answers 200, so the result is B; a hop
                // containing .apk stops the walk and is returned as it is.
                realUrl = resolveRealUrl(realUrl);
            }
        } catch (Exception e) {
            Logger.logException(e);
            realUrl = "";
        }
        return realUrl;
    }

    /**
     * Receives the decoded bitmap, or null when the URL is empty or nothing could be loaded.
     */
    public interface OnImageLoadListener {
        void onLoaded(Bitmap bitmap);
    }
}
