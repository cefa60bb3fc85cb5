/*
 * Shows a QR code that identifies the current exam student. onCreate sizes the image view to four
 * fifths of the screen width. It puts the student's id, nickname and a fixed business type into a
 * map and serialises the map to JSON wrapped in array brackets. The text goes through
 * DesUtils.encode twice and is then encoded into a square QR bitmap. drawLogoOnBitmap overlays the
 * launcher icon at the centre before display.
 */
package com.fendarix.wyapps.student.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.base.BaseActivity;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DesUtils;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseEntity;
import unnamed.ToastUtil;
import unnamed.QrCodeException;
import unnamed.QrCodeEncoder;

public class BuildErCodeActivity extends BaseActivity {

    public final String tag = BuildErCodeActivity.class.getSimpleName();

    public ImageView captureImage;
    public AppContext appContext;

    public int qrSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_build_qrcode);

        appContext = (AppContext) getApplicationContext();
        // Multiplying before dividing keeps integer precision, since 4/5 alone is 0; a 1080-pixel
        // screen gives 864.
        qrSize = screenWidth * 4 / 5; // 生成二维码的大小

        captureImage = (ImageView) findViewById(R.id.capture_image);
        captureImage.getLayoutParams().width    = qrSize;
        captureImage.getLayoutParams().height   = qrSize;
        
        Map<String, String> params = new HashMap<String, String>(3);
        BaseEntity exam = ((StudentApplication)getApplication()).getExamStudent();
        
        params.put("studentId", exam.getId());
        params.put("studentName", appContext.getUserNickname());
        params.put("businessType", "queryStudentInfo");
        
        String qrStr = JSON.toJSONString(params);
        // The brackets make the payload a JSON array that holds one object.
        qrStr = "[" + qrStr + "]";
        
        Bitmap bitmap = null;
		try {
			qrStr = DesUtils.encode("studentInfo", qrStr);
			// This call encodes the output of the first, with the same key argument, so the QR
			// content is the doubly encoded text.
			qrStr = DesUtils.encode("studentInfo", qrStr);
			bitmap = QrCodeEncoder.encode(qrStr, qrSize); // 生成二维码
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	        bitmap = drawLogoOnBitmap(bitmap, logo);
	        captureImage.setImageBitmap(bitmap);
		} catch (QrCodeException e) {
			e.printStackTrace();
            ToastUtil.show(this, "二维码生成失败!");
            finish();
		} catch (Exception e) {
			e.printStackTrace();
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
     * Returns null for a missing or zero-sized src, and src itself for a missing or zero-sized
     * logo. Otherwise returns a new ARGB_8888 bitmap with the logo centred, or null if drawing
     * throws.
     */
    public static Bitmap drawLogoOnBitmap(Bitmap src, Bitmap logo) {
        if (src == null) return null;
        if (logo == null) return src;
        // get bitmap width and height
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0)
            return null;

        if (logoWidth == 0 || logoHeight == 0)
            return src;

        // logo is scaled to 1/7 of the bitmap width
        float ratio = (float)srcWidth * 1.0f / 7.0F / (float)logoWidth;// 计算比例
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(src, 0, 0, null);
            // The scale pivots on the centre, and the logo's unscaled centre lies there too, so it
            // stays centred. src was drawn before scaling, so only the logo is enlarged.
            canvas.scale(ratio, ratio , srcWidth / 2, srcHeight / 2);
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
