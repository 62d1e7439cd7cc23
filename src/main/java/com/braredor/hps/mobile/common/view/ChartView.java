/*
 * Draws a line chart of a float array: horizontal grid lines and Y labels come from YLabel, and
 * each Data value becomes a dot joined to the one before it. Call setContext and SetInfo before
 * the view draws. onDraw reads the display size through that context and recomputes every layout
 * field on each pass. YCoord places values using the origin and scale that onDraw has just set.
 */
package com.braredor.hps.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

public class ChartView extends View {
	public int XPoint = 40; // 原点的X坐标
	public int YPoint = 460; // 原点的Y坐标
	public int XScale = 55; // X的刻度长度
	public int YScale = 60; // Y的刻度长度
	public int XLength = 380; // X轴的长度
	public int YLength = 360; // Y轴的长度
	public String[] XLabel;// X的刻度
	public int[] YLabel;// Y的刻度
	public String Title; // 图表的标题
	public float[] Data; // 数据
	
	private Context context;
	private Scroller scroller;

	private float lastX;
	private float lastY;
	private float screenW;
	private float screenH;

	private float total_Width = 0;

	private int xTimes = 10;
	private int yTimes = 6;

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scroller = new Scroller(context);
		
		// The sizes read here are replaced in onDraw before they are used.
		screenW = getWidth();
		screenH = getHeight();
	}

	public void SetInfo(String[] XLabels, int[] YLabels, float[] AllData,
						String strTitle) {
		XLabel = XLabels;
		YLabel = YLabels;
		Data = AllData;
		Title = strTitle;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// 获取手机屏幕分辨率
		screenW = wm.getDefaultDisplay().getWidth();
		screenH = (int) (wm.getDefaultDisplay().getHeight() * 0.5);
		
		// The chart fills the upper half of the display. On a 1080×1920 screen, screenH is 960,
		// XLength 864, YLength 768, XPoint 108 and YPoint 778.
		XLength = (int) (screenW * 0.8);
		YLength = (int) (screenH * 0.8);
		XPoint = (int) (screenW * 0.1);
		YPoint = (int) (screenH * 0.8) + 10;
		
		// 生成时间段
		if(Data != null)
			xTimes = Data.length;
		// Zero or one value gets a single full-width step, which avoids dividing by zero. Five
		// values on 864 give (864-20)/4 = 211; more values than pixels still step by 1.
		if(xTimes <= 1)
			XScale = XLength - 20;
		else
			XScale = Math.max(1, (XLength - 20) / (xTimes - 1));		
		
		// Five grid steps sit above the baseline: (768-20)/5 = 149. The loop below draws lines at
		// i = 0..5, since 5*149 = 745 < 768.
		YScale = (YLength - 20) / 5;
		int i = 0;

		Paint paint = new Paint(); // 创建画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xffc0c0c0);
		paint.setTextSize(16);

		Paint pText = new Paint(); // 刻度文字
		pText.setStyle(Paint.Style.FILL);
		pText.setAntiAlias(true);
		pText.setColor(0xff909090);
		pText.setTextSize(20);

		// 画Y轴
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
		// 画水平分隔线和Y刻度
		for (i = 0; (i * YScale) < YLength; i++) {
			canvas.drawLine(XPoint, YPoint - (i * YScale), XPoint + XLength,YPoint - (i * YScale), paint);
			try {
				// If YLabel is null or has fewer entries than there are grid lines, this throws
				// and that label is skipped.
				canvas.drawText(String.valueOf(YLabel[i]), XPoint - 40,YPoint - (i * YScale) + 5, pText);
			} catch (Exception e) {
			}
		}
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, (YPoint - YLength) + 6, paint);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, (YPoint - YLength) + 6, paint);
		// 画X轴
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);
		
		Paint pPoint = new Paint(); // 数据点与连线
		pPoint.setStyle(Paint.Style.FILL);
		pPoint.setAntiAlias(true);
		pPoint.setColor(0xfffc8a3c);
		pPoint.setTextSize(20);
		
		// 画点
		for (i = 0; (i * XScale) < XLength; i++) {
			canvas.drawLine(XPoint + (i * XScale), YPoint, XPoint + (i * XScale), YPoint - 5, paint);
			try {
				// The circle is drawn before the connector. At i = 0, Data[i - 1] throws, but the
				// first dot still appears. Past Data's length only the tick is drawn.
				canvas.drawCircle(XPoint + (i * XScale), YCoord(Data[i]), 5, pPoint);
				canvas.drawLine(XPoint + ((i - 1) * XScale), YCoord(Data[i - 1]), XPoint + (i * XScale), YCoord(Data[i]), pPoint);
			} catch (Exception e) {
			}
		}
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint - 3, paint);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint + 3, paint);
		paint.setTextSize(16);
	}

	/**
	 * Maps a value linearly: YLabel[0] sits on the baseline and each step of YLabel[1]-YLabel[0]
	 * rises one YScale. With labels 0 and 20 and a YScale of 149, y = 30 gives 778 - 30*149/20 =
	 * 554.5. A null YLabel, or one with fewer than two entries, returns the raw value.
	 */
	private float YCoord(float y) {
		float temp = y;
		try {
			temp = YPoint - ((y - YLabel[0]) * YScale / (YLabel[1] - YLabel[0]));
		} catch (Exception e) {
		}

		return temp;
	}

}
