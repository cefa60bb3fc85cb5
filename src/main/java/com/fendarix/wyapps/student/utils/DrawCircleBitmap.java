/*
 * Produces circular bitmaps for display: a red disc with a white number, a bitmap clipped to a
 * circle, and images read from app storage or fetched over HTTP. Remote images are fetched on a
 * background executor by loadImageFromUrl, which also writes each decoded bitmap to storage
 * through saveImage under the given name. The result is handed back through a Handler on the
 * calling thread into the shared static drawable. Because loadAndGetImage returns that static
 * field before its own download finishes, each call yields whatever the previous download stored.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.dravofen.android.base.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppStack;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.TaskExecutor;

public class DrawCircleBitmap {
    private static final String TAG = DrawCircleBitmap.class.getSimpleName();

    /**
     * Shared by all callers and overwritten by every finished download, including with null when a
     * download fails.
     */
    private static Drawable drawable;
    public static void setDrawable(Drawable drawable2) {
        drawable = drawable2;
    }
    /**
     * @param num
     *            圆点中显示的数字
     * @param width
     *            圆点的直径
     * @return 返回该画出来的圆点
     */
    public static Bitmap drawCirclNumber(int num, float width) {

        // The output is a width×width square, and the float diameter is truncated: 40.7 gives a
        // 40-pixel bitmap while the radius stays 20.35.
        Bitmap out = Bitmap.createBitmap((int) width, (int) width,
                Bitmap.Config.ARGB_8888);

        float radius = width / 2;

        Canvas canvas = new Canvas(out);
        // 红
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawCircle(radius, radius, radius, paint);


        // 白色字
        paint.setColor(Color.WHITE);
        // Half the text width, used to center the number horizontally; on a 40-px disc, text
        // measuring 14 px is drawn from x = 20 − 7 = 13.
        int i = (int) paint.measureText(num + "") / 2;


        // Text height from the top of the ascent to the bottom of the descent; ascent is negative,
        // hence the minus.
        int wb = (int) (-paint.ascent() + paint.descent());

        // Moving the baseline down by a quarter of the text height places the digits roughly
        // centered on the disc's middle.
        int num_baseline = wb / 4;
        canvas.drawText(num + "", radius - i, radius + num_baseline, paint);
        return out;
    }


    public static Bitmap drawCircle(Bitmap bitmap, float width) {

        Bitmap out = Bitmap.createBitmap((int) width, (int) width,
                Bitmap.Config.ARGB_8888);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        float radius = width / 2;
        Rect rect = new Rect(0, 0, w, h);
        // The whole source is scaled into this square, so the aspect ratio is not kept; a 200×100
        // source drawn at 80 is scaled by 0.4 horizontally and 0.8 vertically.
        Rect qrect = new Rect(0, 0, (int) (radius * 2), (int) (radius * 2));

        Canvas canvas = new Canvas(out);

        Path path = new Path();
        path.addCircle(radius, radius, radius, Path.Direction.CCW);

        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, smoothing the
        // scaled image.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Clipping to the circular path before drawing leaves the corners outside the circle
        // transparent.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, rect, qrect,
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG));
        return out;
    }
    /**
     * 根据路径获取图片
     * @param context
     * 			context
     * @param path
     * 			图片路径
     * @return
     */
    public static Bitmap getPicByPath(Context context, String path){
        // The path is relative to the app storage root; an empty path, a missing file or an
        // undecodable file all give null.
        if(StringUtils.isNotEmptyObject(path)){
            String newPath = AppStack.getInstance().getStoragePath(context) + path;
            File file = new File(newPath);
            if(!file.exists()){
                return null;
            }
            return BitmapFactory.decodeFile(newPath);
        }
        return null;
    }
    /**
     * 异步从服务器获取图片，返回上一次获取到的图片
     *
     * @param context
     * @param
     * @return
     */
    public static Drawable loadAndGetImage(final Context context, final String imageUrl, final String pickName) {
        // A Handler made without a Looper argument binds to the calling thread, so this method
        // must run on a thread that has a Looper; results are delivered there and replace the
        // shared drawable.
        final Handler handler = new Handler() {
            public void handleMessage(Message message) {
                setDrawable((Drawable) message.obj);
            }
        };

        final Runnable r = new Runnable() {
            public void run() {
                Drawable drawable = loadImageFromUrl(context, imageUrl, pickName);
                handler.sendMessage(handler.obtainMessage(0, drawable));
            }
        };
        // A new executor wrapper is created on every call.
        TaskExecutor baseThread = new TaskExecutor();
        baseThread.getExecutor().execute(r);
        return drawable;
    }

    public static Drawable loadImageFromUrl(Context context, String joinUrl, String pickName) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // joinUrl is appended to AppContext.baseUrl, so callers pass a relative path; only the
            // connect timeout is set below, and reading uses the connection's default.
            String fullUrl = AppContext.baseUrl + joinUrl;
            URL url = new URL(fullUrl);

            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();

            is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            // The Drawable is built before the null check, so an undecodable response still
            // returns a non-null Drawable with no bitmap, though nothing is saved.
            Drawable drawable = new BitmapDrawable(bitmap);
            if (bitmap != null) {
                saveImage(context, bitmap, pickName);
            }
            return drawable;
        } catch (Exception e) {
            // Any failure, such as a bad URL, a timeout or an I/O error, yields null, which the
            // async path then stores as the shared drawable.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * 保存图片
     *
     * @param context
     * @param bitmap
     * @param img
     */
    public static void saveImage(Context context, Bitmap bitmap, String img) {
        // Nothing is written without a bitmap and a non-empty file name.
        if (bitmap == null || img == null || "".equals(img)) {
            return;
        }
        String rootPath = AppStack.getInstance().getStoragePath(context);
        File file = new File(rootPath + img);
        System.out.println("存储路径撒====" + rootPath + img);
        // An existing file is never overwritten, so a newer image downloaded under the same name
        // does not replace the stored copy.
        if (!file.exists()) {
            FileOutputStream fos = null;
            try {
                // Parent directories are created first, so names that contain subfolders work.
                file.getParentFile().mkdirs();
                file.createNewFile();
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality argument 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                try {
                    fos.close();
                } catch (Exception e2) {
                }
            }
        }

    }
}
