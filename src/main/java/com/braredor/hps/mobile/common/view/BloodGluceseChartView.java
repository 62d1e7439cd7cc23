/*
 * Draws a line chart of blood glucose readings whose X axis grows with the number of readings.
 * SetInfo supplies the Y tick values and the readings. setContext supplies the Context that onDraw
 * uses to read the display size. Each onDraw recomputes the axis geometry from that size, then
 * draws the grid, labels, connecting segments and dots. YCoord maps a reading using the first two
 * tick values and the YScale that onDraw has just set, so it is only meaningful during drawing.
 */
package com.braredor.hps.mobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.braredor.hps.entity.BloodGlucoseEntity;

import java.util.List;

public class BloodGluceseChartView extends View {

	private Context context;
	public int XPoint = 40;// 原点的X坐标
	public int YPoint = 460;// 原点的Y坐标
	public int XScale = 55;// X坐标刻度大小
	public int YScale = 60;// Y坐标刻度大小
	public int XLength = 380;// X轴长度
	public int YLength = 360;// Y轴长度
	public String[] XLabel;// X坐标刻度名称
	public int[] YLabel;// Y坐标刻度名称
	public String Title;// 标题

	private int xTimes = 10;
	private int yTimes = 6;
	private Scroller scroller;
	private float screenW; // 屏幕宽度
	private float screenH; // 屏幕高度
	private List<BloodGlucoseEntity> list;

	public BloodGluceseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		screenW = getWidth();
		screenH = getHeight();
	}

	public void SetInfo(int[] YLabels, List<BloodGlucoseEntity> list) {
		YLabel = YLabels;
		this.list = list;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// setContext must be called before the first draw, because the Context given to the
		// constructor is not used here. Sizes come from the whole display, not this view's bounds,
		// and the chart height is taken as half the display height.
		WindowManager wm = (WindowManager) context
				.getSystemService("window");
		// 屏幕宽度
		screenW = wm.getDefaultDisplay().getWidth();

		// 屏幕高度
		screenH = (int) (wm.getDefaultDisplay().getHeight() * 0.5);
		// 如果数据条数超过一屏 则改变X轴长度 Y轴长度固定
		if (list != null) {
			// X轴长度	
			if ((list.size() * 80) < (screenW * 0.8)) {
				// Each reading is given 80 px, and a short list is padded to 80% of the screen
				// width. For example, 5 readings on a 1080 px display give 400 < 864, so XLength
				// is 864, while 20 readings give 1600.
				XLength = (int) (screenW * 0.8);
			}else{
				XLength = list.size() * 80;
			}
		}
		// Y轴长度
		YLength = (int) (screenH * 0.8);
		// x轴起点坐标
		XPoint = (int) (screenW * 0.1);
		// y轴起点坐标
		YPoint = (int) (screenH * 0.8) + 10;

		// With a null list, xTimes and XLength keep their previous values, which start at 10 and
		// 380.
		if (list != null) {
			xTimes = list.size();
		}

		// 如果数据只有一条则X轴刻度定为一个数据的长度
		if (xTimes == 1) {
			// A single reading spans almost the whole axis. The loop below still runs once more
			// for i = 1, because XScale is still below XLength; that tick's label lookup throws
			// and is skipped.
			XScale = XLength - 20;
		} else {
			// X轴刻度为80
			XScale = 80;
		}
		// X轴分段一定 Y轴高度也固定YLength 减去一段的长度20 共5段
		 YScale = (YLength - 20) / 5;

		Paint pLine = new Paint();// 声明一个画笔来画直线
		pLine.setStyle(Paint.Style.STROKE);// 填充方式：描边
		pLine.setAntiAlias(true);// 设置画笔的锯齿效果
		pLine.setColor(0xFFC0C0C0);// 设置画笔颜色
		pLine.setTextSize(16);

		Paint pText = new Paint();
		pText.setStyle(Paint.Style.FILL);
		pText.setAntiAlias(true);
		pText.setColor(0xFF909090);
		pText.setTextSize(20);

		Paint pPoint = new Paint();
		pPoint.setStyle(Paint.Style.FILL);
		pPoint.setAntiAlias(true);
		pPoint.setColor(0xFFFC8A3C);
		pPoint.setTextSize(16);

		Paint pPointAbnormal = new Paint();
		pPointAbnormal.setStyle(Paint.Style.FILL);
		pPointAbnormal.setAntiAlias(true);
		pPointAbnormal.setColor(0xFFE10C0B);
		pPointAbnormal.setTextSize(16);
		// 画Y轴
		canvas.drawLine(XPoint, YPoint - YLength, XPoint, YPoint, pLine);

		// Because YScale is (YLength - 20) / 5, any YLength of 120 or more yields exactly six grid
		// lines, for i = 0 to 5. For example, YLength 768 gives YScale 149, with the top line at
		// 745 px above the origin. YLabel needs six values; a missing one throws inside the try,
		// and only its text is lost.
		int i = 0;
		while (YScale * i < YLength) {
			canvas.drawLine(XPoint, YPoint - YScale * i, XPoint + XLength, YPoint
					- YScale * i, pLine);
			try {
				canvas.drawText(String.valueOf(YLabel[i]), XPoint - 40, YPoint
						- YScale * i + 5, pText);
			} catch (Exception e) {

			}

			i++;
		}

		// These two short strokes form the arrowhead at the top of the Y axis.
		canvas.drawLine(XPoint, YPoint - YLength, XPoint - 3, (YPoint - YLength)
				+ 6, pLine);
		canvas.drawLine(XPoint, YPoint - YLength, XPoint + 3, (YPoint - YLength)
				+ 6, pLine);
		// 画X轴
		canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, pLine);
		// Steps once per 80 px slot. Where the axis was padded wider than the data, list.get
		// throws past the last reading and the catch leaves those slots with only a tick.
		i = 0;
		while (XScale * i < XLength) {

			canvas.drawLine(XPoint + XScale * i, YPoint, XPoint + XScale * i,
					YPoint - 5, pLine);
			try {
				// The label is characters 5 through 10 of the date string. A shorter string throws
				// here, which also skips the segment and dot for this reading.
				canvas.drawText(list.get(i).getDate().substring(5,11), XPoint
						+ XScale * i - 20, YPoint + 20, pText);

				// Each segment runs from the previous reading to this one, so segments begin at
				// the second reading.
				if (i > 0) {
					if (list != null && list.size() > 0) {
						canvas.drawLine(XPoint + (i - 1) * XScale,
								YCoord(list.get(i - 1).getGlucose()), XPoint + XScale * i,
								YCoord(list.get(i).getGlucose()), pPoint);
					}
				}
				if (list != null && list.size() > 0) {
					// A flag value of 1 draws the dot with the red paint; any other value draws it
					// with the orange paint.
					if(list.get(i).getIsGlucoseNormal()==1){
						canvas.drawCircle(XPoint + XScale * i, YCoord(list.get(i)
								.getGlucose()), 5, pPointAbnormal);
					}else{
						canvas.drawCircle(XPoint + XScale * i, YCoord(list.get(i)
								.getGlucose()), 5, pPoint);
					}
				}
			} catch (Exception e) {

			}
			i++;
		}

		// These two short strokes form the arrowhead at the right end of the X axis.
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint
				- 3, pLine);
		canvas.drawLine(XPoint + XLength, YPoint, XPoint + XLength - 6, YPoint
				+ 3, pLine);

		pLine.setTextSize(16);

	}

	// 将数值换算为Y轴坐标
	private float YCoord(float y) {

		try {
			// A linear map: YLabel[0] lands on YPoint, and each step of YLabel[1] - YLabel[0]
			// rises by one YScale. For example, with YPoint 778, YScale 149 and labels 0 and 50, a
			// reading of 75 gives 778 - 223.5 = 554.5. If YLabel is null or has fewer than two
			// entries, the exception is caught and the raw value comes back.
			y = (YPoint - (((y - YLabel[0]) * YScale) / (YLabel[1] - YLabel[0])));

		} catch (Exception e) {

		}

		return y;

	}

}
