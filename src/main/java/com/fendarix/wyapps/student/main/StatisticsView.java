/*
 * Draws a ring-style pie chart of red and green counts against a total on a SurfaceView. When the
 * surface changes, a DrawTask is queued on the executor. It locks the canvas, paints a gray disc,
 * overlays the red and green slices, then a small light-blue disc in the centre, and posts the
 * frame.
 */
package com.fendarix.wyapps.student.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import unnamed.TaskExecutor;

public class StatisticsView extends SurfaceView implements SurfaceHolder.Callback{
	public int total;
	public int redCount;
	public int greenCount;
	public SurfaceHolder surfaceHolder;
	public TaskExecutor executor;
	public boolean running;
	public int radius;
	protected StatisticsView(){
		super(null);
	}
	public void drawCircle(Canvas canvas, int x, int y, int radius, int color) {
		if(surfaceHolder == null) return;  
		if(canvas == null )  return;  
		Paint paint = new Paint();  
		paint.setAntiAlias(true);  
		paint.setColor(color);  
		paint.setStyle(Paint.Style.FILL);  
		canvas.drawCircle(x, y, radius, paint); 
	}
	
	public final void drawPieSlices(Canvas canvas,int x,int y){
		if(surfaceHolder == null) return;  
		if(canvas == null )  return;  
		Paint paint = new Paint();  
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		// The box spans 0 to 2*radius when drawn from the origin, matching the circles centred at
		// (radius, radius).
		RectF rectF=new RectF(x,y,x+2*radius,y+2*radius);
		// Example: total 10 and redCount 3 give 108 degrees starting at 270, the top; green then
		// starts at 378, where red ends, and continues clockwise.
		float redAngle=(float)(this.redCount)/this.total*360;
		canvas.drawArc(rectF, 270, redAngle, true, paint);
		paint.setColor(Color.parseColor("#16B10A"));
		float greenAngle=(float)(this.greenCount)/this.total*360;
		canvas.drawArc(rectF, 270+redAngle, greenAngle, true, paint);

	}
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		executor.getExecutor().execute(new DrawTask());
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		running = false;
	}
	public class DrawTask implements Runnable {  
		  
	    @Override  
	    public void run() {  

			synchronized (surfaceHolder) {  
				Canvas canvas = surfaceHolder.lockCanvas();  
				drawCircle(canvas,radius,radius,radius,Color.GRAY);
				drawPieSlices(canvas,0 ,0 );
				drawCircle(canvas,radius,radius,radius/3,Color.rgb(181,212,244));
				// lockCanvas can return null when the surface is not ready, so only a locked
				// canvas is posted; the draw helpers also return early on null.
				if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);  
			}  
	       
	    }  
	}
}
