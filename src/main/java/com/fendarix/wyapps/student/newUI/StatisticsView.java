/*
 * Draws a pie chart of right versus wrong answers out of a total, shaped as a ring on a
 * transparent SurfaceView, and can draw the same chart into a bitmap and save it as a JPEG. The
 * constructor stores the counts and takes half the given length as the radius. Each surfaceChanged
 * starts a thread that locks the canvas once, draws a white disc, the red and green arcs and a
 * light blue centre disc, then posts it. saveScreenshot repeats the same three draws at an offset.
 */
package com.fendarix.wyapps.student.newUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StatisticsView extends SurfaceView implements SurfaceHolder.Callback {
	
	private boolean mbLoop = false;						// 标记，判断是否可以开启线程
	private int radius,right,error,count;
	
	private SurfaceHolder mSurfaceHolder = null;
	
	public StatisticsView(Context context,int right,int error,int count,int length) {
		super(context);

		mSurfaceHolder = this.getHolder();
		
		// Placing the surface above the window and making it transparent lets the area outside the
		// white disc show what lies beneath.
		setZOrderOnTop(true);
		getHolder().setFormat( PixelFormat.TRANSPARENT );
		
		this.mSurfaceHolder.addCallback(this);		// 注册Surface回调
		setFocusable(true);

		this.right = right;
		this.error = error;
		this.count = count;
		
		// length is the chart's diameter; the chart fills a length-by-length square at the
		// surface's top-left corner.
		this.radius = length/2;
	}

	// 以下为回调函数
	@Override
	public void surfaceChanged(SurfaceHolder holder, 
							  int format, int width, int height)	{

		// 新建线程
		Thread DrawThread;
		DrawThread = new Thread(new Runnable() {
			public void run() {
				synchronized (mSurfaceHolder) {
					Canvas canvasTmp = null;								// 新建画布
					// lockCanvas can return null; the draw helpers then return early and nothing
					// is posted.
					canvasTmp = mSurfaceHolder.lockCanvas();				// 获取当前画布
					
					DrawCircle(canvasTmp, radius, radius, radius,Color.WHITE);
					DrawArc(canvasTmp, 0, 0);
					// The centre disc at a third of the radius covers the arc centres, turning the
					// pie into a ring.
					DrawCircle(canvasTmp, radius, radius, radius/3,Color.rgb(181, 212, 244));
					
					if (canvasTmp != null)
						mSurfaceHolder.unlockCanvasAndPost(canvasTmp);		// 把修改后的画布提交
				} // end synchronized(...)
			} // end public run() 
		});
		DrawThread.start();						// 开启线程
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {		
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		mbLoop = false;						// 关闭线程循环标记
	}
	
	private void DrawArc(Canvas canvas,int left,int top) {

		if (mSurfaceHolder == null || canvas == null)		// 当前画布为空，则退出函数
			return;
		
		Paint mPaint = new Paint();								// 画笔
		mPaint.setAntiAlias(true);								// 抗锯齿
		mPaint.setColor(Color.RED);								// 设置画笔颜色
			
		// Bounding box of the full disc, shifted by left and top so saveScreenshot can place the
		// chart anywhere in a bitmap.
		RectF range = new RectF(left, top, left + radius*2, top + radius*2);
		
		float sweep = 0f;
		sweep = ((float)this.error/(float)this.count)*360;
		
		// Angle 270 points straight up and arcs sweep clockwise. Example: error 3, right 7, count
		// 10 gives red 108 degrees from 270 and green 252 degrees from 378, ending at 630, one
		// full turn.
		canvas.drawArc(range, 270, sweep, true, mPaint);
		
		mPaint.setColor(Color.GREEN);
		sweep = ((float)this.right/(float)this.count)*360;
		
		canvas.drawArc(range, 270 + ((float)this.error/(float)this.count)*360, sweep, true, mPaint);
	}
	
	public void DrawCircle(Canvas canvas, int x, int y, int radius,int color) {

		if (mSurfaceHolder == null || canvas == null)		// 当前画布为空，则退出函数
			return;
		
		Paint mPaint = new Paint();								// 画笔
		mPaint.setAntiAlias(true);								// 抗锯齿
		mPaint.setColor(color);									// 设置画笔颜色

		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(x, y, radius, mPaint);
		
	}
	
	public void saveScreenshot(Bitmap bitmap,String filename,int left,int top) {
		Canvas canvas = new Canvas(bitmap);
		
		this.DrawCircle(canvas, radius+left, radius+top, radius,Color.WHITE);
		this.DrawArc(canvas, left, top);
		this.DrawCircle(canvas, radius+left, radius+top, radius/3,Color.rgb(181, 212, 244));
		
		
		File file = new File(filename);
		try {
			FileOutputStream out = null;
			out = new FileOutputStream(file);

			// Quality 100 is the highest JPEG setting; the bitmap is written as it stands after
			// the three draws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.close();
		} catch (FileNotFoundException e) {
			Log.e("Panel", "FileNotFoundException", e);
		} catch (IOException e) {
			Log.e("Panel", "IOEception", e);
		}

	}
	
}
