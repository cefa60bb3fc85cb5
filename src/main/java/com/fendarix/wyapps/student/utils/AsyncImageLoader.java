/*
 * Loads images in three tiers, in this order: an in-memory map of soft references keyed by the MD5
 * of the URL, a file in the app directory named after the URL's last path segment plus
 * IMAGE_SUFFIX, and an HTTP download on a background executor. loadDrawable walks these tiers. A
 * download goes through loadImageFromUrl, which downsamples to the screen size, fills the memory
 * map and, when external storage is mounted, writes a PNG through saveImage so later calls find it
 * on disk. Results reach the caller through ImageCallback: directly on a hit, and through a
 * Handler after a download.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.Md5Util;
import unnamed.StringUtils;
import unnamed.TaskExecutor;
import unnamed.Logger;
import unnamed.AppStack;
import unnamed.Analytics;

public class AsyncImageLoader {
    private final static String TAG = "AsyncImageLoader";

    /**
     * Appended both when saveImage names a file and when loadDrawable looks one up, so changing it
     * at runtime leaves files saved under the old suffix unreachable.
     */
    public static String IMAGE_SUFFIX = ".net";
    /**
     * Synchronized because the executor thread writes entries while caller threads read them; once
     * the collector clears a soft reference, get() returns null and lookup falls back to disk or
     * network.
     */
    private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

    // 用于base线程
    private static TaskExecutor baseThread = new TaskExecutor();

    public static void clear() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    /**
     * Keeps only the text after the last slash and joins it directly to path, so "a/b.png.net"
     * resolves to path + "b.png.net" and path must end with a separator; a missing file gives null
     * instead of a decode attempt.
     */
    public static Drawable getPicByPath(String path, String imgName) {
        if (!StringUtils.isNotEmptyObject(imgName))
            return null;
        int splash = imgName.lastIndexOf("/");
        String fileName = imgName.substring(splash + 1);
        String imgFile = path + fileName;
        File lastUpdateTimeFile = new File(imgFile);
        if (!lastUpdateTimeFile.exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Uses the same naming as getPicByPath but adds no suffix and does no existence check, leaving
     * the missing-file case to Drawable.createFromPath.
     */
    public static Drawable getPicDrawByPath(String path, String imgName) {
        int splash = imgName.lastIndexOf("/");
        String fileName = imgName.substring(splash + 1);
        String imgFile = path + fileName;
        return Drawable.createFromPath(imgFile);
    }

    /**
     * A memory hit is served only when callback is non-null and the soft reference still holds a
     * drawable; otherwise lookup continues to disk and then to the network.
     */
    public static void loadDrawable(final Context context, final ImageView imgView, final String imageUrl, final ImageCallback callback) {
        String md5 = Md5Util.md5(imageUrl);
        if (imageCache.containsKey(md5)) {
            SoftReference<Drawable> softReference = imageCache.get(md5);
            if (callback != null && softReference != null) {
                Drawable drawable = softReference.get();
                if (drawable != null) {
                    callback.onLoaded(drawable, imageUrl);
                    return;
                }
            }
        }
        String path = AppStack.getInstance().getPath(context);
        // The suffix goes onto the full URL before getPicByPath trims everything up to the last
        // slash, which yields the same name saveImage writes.
        Drawable drawableByPath = getPicByPath(path, imageUrl + IMAGE_SUFFIX);
        if (drawableByPath != null) {
            // Disk hits are promoted into the memory map so the next call skips file IO.
            imageCache.put(md5, new SoftReference<Drawable>(drawableByPath));
            if (callback != null) {
                callback.onLoaded(drawableByPath, imageUrl);
            }
            return;
        }
        // Built without an explicit Looper, so the calling thread must have one, normally the main
        // thread, and the callback runs there; msg.obj is null when the download or decode failed.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (callback == null) {
                    return;
                }
                callback.onLoaded((Drawable) msg.obj, imageUrl);
            }
        };
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                drawable = loadImageFromUrl(context, imgView, imageUrl);
                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        };
        baseThread.getExecutor().execute(thread);
    }

    /**
     * 根据图片url从网络加载
     */
    public static Drawable loadImageFromUrl(Context context, ImageView imgView, String url) {

        // Returns null on any failure: the inner catch covers decoding, the outer one the
        // connection.
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.connect();
            InputStream inStream = connection.getInputStream();
            Bitmap bitmap = null;
            try {
                // The body is buffered into bytes because it is decoded twice, for bounds and then
                // for pixels, and a network stream can be read only once.
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[1000];
                int len = 0;
                while ((len = inStream.read(bytes)) != -1) {
                    outStream.write(bytes, 0, len);
                }
                inStream.close();
                outStream.close();
                byte[] image = outStream.toByteArray();

                Options opts = new Options();
                //设置成了true,不占用内存，只获取bitmap宽高
                opts.inJustDecodeBounds = true;
                //返回的bimap是null
                BitmapFactory.decodeByteArray(image, 0, image.length, opts);

                // The pixel budget is the screen area, taken from imgView's resources when a view
                // is given.
                int ramDisplaySize = context.getResources().getDisplayMetrics().widthPixels * context.getResources().getDisplayMetrics().heightPixels;
                if (imgView != null) {
                    ramDisplaySize = imgView.getResources().getDisplayMetrics().widthPixels * imgView.getResources().getDisplayMetrics().heightPixels;
                }
                int imgBitmapSize = opts.outWidth * opts.outHeight;
                System.out.println("手机图片内存=" + ramDisplaySize);
                System.out.println("图片大小=" + imgBitmapSize);
                // The ratio is rounded up: on a 1080x1920 screen (2,073,600 pixels), a 4000x3000
                // image (12,000,000) gives 5.79, which truncates to 5 and becomes 6; images no
                // larger than the screen keep the default sample size.
                if (imgBitmapSize > ramDisplaySize) {
                    Float times = (float) imgBitmapSize / (float) ramDisplaySize;
                    int downTimes = times.intValue();
                    if (Float.valueOf(times - downTimes) > 0) {
                        //向上取整
                        downTimes = downTimes + 1;
                    }
                    opts.inSampleSize = downTimes;
                    System.out.println("图片过大，被缩放 1/" + downTimes);
                }

                // Without this reset the second decode would again return bounds only and bitmap
                // would stay null.
                opts.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            inStream.close();
            connection.disconnect();
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            String md5 = Md5Util.md5(url);
            // Uses the same MD5 key that both loadDrawable methods read, so later requests for
            // this URL hit memory.
            imageCache.put(md5, new SoftReference<Drawable>(drawable));
            // A disk copy is written only when Analytics.isExternalStorageMounted() is true.
            if (Analytics.isExternalStorageMounted()) {
                saveImage(context, bitmap, url);
            }
            return drawable;

        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return null;
    }

    /**
     * 根据图片url从网络加载题目图片
     */
    public static byte[] loadQuestionImageFromUrl(String url) {
        // Downloads and decodes like loadImageFromUrl, but returns bytes from Bitmap2Byte and puts
        // nothing in the memory map or on disk.
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.connect();
            InputStream inStream = connection.getInputStream();
            Bitmap bitmap = null;
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                byte[] bytes = new byte[1000];
                int len = 0;
                while ((len = inStream.read(bytes)) != -1) {
                    outStream.write(bytes, 0, len);
                }
                inStream.close();
                outStream.close();
                byte[] image = outStream.toByteArray();

                Options opts = new Options();
                //设置成了true,不占用内存，只获取bitmap宽高
                opts.inJustDecodeBounds = true;
                //返回的bimap是null
                BitmapFactory.decodeByteArray(image, 0, image.length, opts);

                int imgBitmapSize = opts.outWidth * opts.outHeight;
                System.out.println("图片大小=" + imgBitmapSize);
                int wSize = opts.outWidth;
                System.out.println("图片宽度=" + wSize);
                int standardWSize = 480;
                // Only the width is checked against 480: a 1200-pixel-wide image gives 2.5,
                // truncated to a sample size of 2, and narrower images decode at full size.
                if (wSize > standardWSize) {
                    Float times = (float) wSize / (float) standardWSize;
                    System.out.println("图片过大，被缩放 1/" + times);
                    opts.inSampleSize = times.intValue();
                }

                opts.inJustDecodeBounds = false;

                bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, opts);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            inStream.close();
            connection.disconnect();

            byte[] data = Bitmap2Byte.convertIconToString(bitmap);

            return data;

        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
        return null;
    }

    /**
     * Writes a PNG, for which the quality argument is ignored, under the name loadDrawable reads
     * back. An existing file is left as is, so the first saved copy stays. A null bitmap or an
     * empty name returns without writing.
     */
    static public void saveImage(Context context, Bitmap b, String imgName) {
        if (b == null || imgName == null || "".equals(imgName)) {
            return;
        }
        int splash = imgName.lastIndexOf("/");
        String fileName = imgName.substring(splash + 1);
        String path = AppStack.getInstance().getPath(context);
        String imgFile = path + fileName + IMAGE_SUFFIX;
        File lastUpdateTimeFile = new File(imgFile);
        if (!lastUpdateTimeFile.exists()) {
            FileOutputStream fos = null;
            try {
                lastUpdateTimeFile.getParentFile().mkdirs();
                lastUpdateTimeFile.createNewFile();
                fos = new FileOutputStream(lastUpdateTimeFile);
                b.compress(CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception ex) {
                Logger.error(TAG, ex);
            } finally {
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Receives the drawable, or null after a failed download, together with the URL that was
     * requested.
     */
    public interface ImageCallback {
        void onLoaded(Drawable drawable, String imageUrl);
    }

    /**
     * 关闭线程池
     */
    public static void shutdown() {
        // Shuts down the shared executor and empties the memory map; files on disk remain.
        baseThread.getExecutor().shutdown();
        imageCache.clear();
    }

    /**
     * 直接从软引用中获取
     *
     * @param url
     * @return
     */
    public static Drawable loadDrawable(String url) {
        // Memory-only lookup: returns null if the URL was never cached or its reference was
        // cleared, with no fallback to disk or network.
        String md5 = Md5Util.md5(url);
        if (imageCache.containsKey(md5)) {
            SoftReference<Drawable> softReference = imageCache.get(md5);
            if (softReference != null) {
                return softReference.get();
            }
        }
        return null;
    }
}
