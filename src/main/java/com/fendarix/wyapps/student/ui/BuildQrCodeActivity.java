/*
 * Shows a QR code for the current exam student with the launcher icon in its middle. onCreate
 * sizes the image view from the screen width and builds a one-element JSON array by string
 * concatenation. It encodes that array into a QR bitmap and passes it to drawLogoOnBitmap before
 * display. A QrCodeException is logged and toasted, and the activity finishes.
 */
package com.fendarix.wyapps.student.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.StudentApplication;

import unnamed.BaseEntity;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.QrCodeException;
import unnamed.QrCodeEncoder;

public class BuildQrCodeActivity extends BaseActivity {

    public final String tag = BuildQrCodeActivity.class.getSimpleName();

    public ImageView captureImage;
    public AppContext appContext;

    public int qrSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_qrcode);

        appContext = (AppContext) getApplicationContext();
        // Multiplying first avoids integer truncation; 1080 gives 864.
        qrSize = screenWidth * 4 / 5; // 生成二维码的大小

        captureImage = (ImageView) findViewById(R.id.capture_image);
        captureImage.getLayoutParams().width = qrSize;

        BaseEntity exam = ((StudentApplication)getApplication()).getExamStudent();
        StringBuffer sb = new StringBuffer();
        // Values are appended between quotes as they are. The plain text, not an encoded form,
        // becomes the QR content.
        sb.append("[{ \"studentId\":");
        sb.append("\"").append(exam.getId()).append("\"").append(",");
        sb.append("\"studentName\":");
        sb.append("\"").append(appContext.getUserNickname()).append("\"").append(",");
        sb.append("\"businessType\":\"queryStudentInfo\"");
        sb.append("}]");
        
        try {
            Bitmap bitmap = QrCodeEncoder.encode(sb.toString(), qrSize); // 生成二维码
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            bitmap = drawLogoOnBitmap(bitmap, logo);
            captureImage.setImageBitmap(bitmap);
        } catch (QrCodeException qrException) {
            // Leaving after a failure avoids showing an empty screen.
            Logger.error(tag, qrException);
            ToastUtil.show(this, "生成二维码失败");
            finish();
        }

    }

    public void buildCaptureBackBtn(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Returns null for a missing or zero-sized src, and src unchanged for a missing or zero-sized
     * logo. Otherwise returns a new bitmap with the logo at one seventh of src's width in the
     * centre, or null if drawing throws.
     */
    public static Bitmap drawLogoOnBitmap(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // logo宽度缩放为二维码宽度的1/7
        float ratio = (float) srcWidth * 1.0f / 7.0F / (float) logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            // With the pivot at the centre and the logo placed at (srcWidth-logoWidth)/2, the
            // logo's centre stays fixed while it scales.
            canvas.scale(ratio, ratio, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            result = null;
            e.getStackTrace();
        }
        
        return result;
    }
}
