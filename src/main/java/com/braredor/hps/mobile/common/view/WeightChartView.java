/*
 * Draws two curves from one list of BodyMassIndexEntity, getWeight and getVal, against a shared
 * YLabel scale. Points are 80 px apart, with a date under each tick. Call setContext and SetInfo
 * before the view draws. onDraw reads the display through that context and rebuilds every layout
 * field on each pass. YCoord converts both series with the same origin and scale, so both must lie
 * within one label range; values outside it land off the grid.
 */
package com.braredor.hps.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.braredor.hps.entity.BodyMassIndexEntity;

import java.util.List;

public class WeightChartView extends View {
	public int XPoint = 40; // 原点的X坐标
	public int YPoint = 460; // 原点的Y坐标
	public int XScale = 55; // X的刻度长度
	public int YScale = 60; // Y的刻度长度
	public int XLength = 380; // X轴的长度
	public int YLength = 360; // Y轴的长度
	public String[] XLabel;// X的刻度
	public int[] YLabel;// Y的刻度
	public String Title; // 图表的标题

	private List<BodyMassIndexEntity> list;

	private Context context;
	private Scroller scroller;

	private float screenW;
	private float screenH;

	private int xTimes = 10;
	private int yTimes = 6;

	public WeightChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		scroller = new Scroller(context);

		screenW = getWidth();
		// The sizes read here are replaced in onDraw before they are used.
		screenH = getHeight();
	}

	public void SetInfo(int[] YLabels, List<BodyMassIndexEntity> list) {
		YLabel = YLabels;
		this.list = list;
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

		if(list != null){
			// On a 1080-wide screen the minimum width is 864. Ten entries keep 864; twelve stretch
			// the axis to 960 so every point keeps its 80 px spacing. A null list leaves XLength
			// at its previous value.
			if(list.size() * 80 < screenW * 0.8){
				XLength = (int) (screenW * 0.8);
			}else{
				XLength = list.size() * 80;
			}
		}
		YLength = (int) (screenH * 0.8);
		XPoint = (int) (screenW * 0.1);
		YPoint = (int) (screenH * 0.8) + 10;

		// 生成时间段
		if(list != null)
			xTimes = list.size();
		// A single entry gets one full-width step. Any other count, including zero, steps by 80.
		if(xTimes == 1)
			XScale = XLength - 20;
		else
			XScale = 80;

		YScale = (YLength - 20) / 5;
		int i = 0;

		Paint paint = new Paint(); // 创建画笔
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(0xffc0c0c0);
		paint.setTextSize(16);

		Paint pText = new Paint(); // 刻度和日期文字
		pText.setStyle(Paint.Style.FILL);
		pText.setAntiAlias(true);
		pText.setColor(0xff909090);
		pText.setTextSize(20);

		Paint pPointAbnormal = new Paint(); // 体质指数异常色
		pPointAbnormal.setStyle(Paint.Style.FILL);
		pPointAbnormal.setAntiAlias(true);
		pPointAbnormal.setColor(0xffe10c0b);
		pPointAbnormal.setTextSize(16);

		Paint pWeight = new Paint(); // 体重图表
		pWeight.setStyle(Paint.Style.FILL);
		pWeight.setAntiAlias(true);
		pWeight.setColor(0xfffc8a3c);
		pWeight.setTextSize(16);

		Paint pBmi = new Paint(); // 体质指数图表
		pBmi.setStyle(Paint.Style.FILL);
		pBmi.setAntiAlias(true);
		pBmi.setColor(0xff2b85d6);
		pBmi.setTextSize(16);

		// 画Y轴
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, paint);
		// 画水平分隔线和Y刻度
		for (i = 0; (i * YScale) < YLength; i++) {
			canvas.drawLine(XPoint, YPoint - (i * YScale), XPoint + XLength,YPoint - (i * YScale), paint);
			try {
				// If YLabel is missing or has too few entries, this throws and that label is
				// skipped.
				canvas.drawText(String.valueOf(YLabel[i]), XPoint - 40,YPoint - (i * YScale) + 5, pText);
			} catch (Exception e) {
			}
		}
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, (YPoint - YLength) + 6, paint);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, (YPoint - YLength) + 6, paint);
		// 画X轴
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, paint);

		// 画点
		for (i = 0; (i * XScale) < XLength; i++) {
			canvas.drawLine(XPoint + (i * XScale), YPoint, XPoint + (i * XScale), YPoint - 5, paint);
			try {
				// The date is drawn first, so a date shorter than 11 characters throws and skips
				// both curves at that point.
				canvas.drawText(list.get(i).getDate().substring(5, 11), XPoint + (i * XScale) - 20, YPoint + 20, pText);
				if(i > 0 && list != null && list.size() > 0){
					// Both segments back to the previous entry are drawn before any dot, so the
					// dots sit on top of the lines.
					canvas.drawLine(XPoint + ((i - 1) * XScale), YCoord(list.get(i - 1).getWeight()), XPoint + (i * XScale), YCoord(list.get(i).getWeight()), pWeight);
					canvas.drawLine(XPoint + ((i - 1) * XScale), YCoord(list.get(i - 1).getVal()), XPoint + (i * XScale), YCoord(list.get(i).getVal()), pBmi);
				}
				if(list != null && list.size() > 0){
					// When getP1 is 1, the getVal dot uses the abnormal paint. The weight dot
					// always uses pWeight.
					if(list.get(i).getP1() == 1){
						canvas.drawCircle(XPoint + (i * XScale), YCoord(list.get(i).getVal()), 5, pPointAbnormal);
					}else{
						canvas.drawCircle(XPoint + (i * XScale), YCoord(list.get(i).getVal()), 5, pBmi);
					}
					// The weight dot is drawn last, so where the two values coincide it covers the
					// getVal dot.
					canvas.drawCircle(XPoint + (i * XScale), YCoord(list.get(i).getWeight()), 5, pWeight);
				}
			} catch (Exception e) {
			}
		}

		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint - 3, paint);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint + 3, paint);
		paint.setTextSize(16);
	}

	/**
	 * YLabel[0] sits on the baseline, and each step of YLabel[1]-YLabel[0] rises one YScale. With
	 * labels 40 and 60 and a YScale of 149, a weight of 70 maps to 778 - 30*149/20 = 554.5. A null
	 * or one-entry YLabel returns the raw value.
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
