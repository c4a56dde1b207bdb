/*
 * Draws a forecast chart with two lines, one for daily highs in orange and one for lows in blue,
 * from MainActivity.weatherList; the first entry is skipped. On each draw it gathers the usable
 * high and low strings into list and sorts them to find the extremes. It then maps temperatures in
 * a straight line onto six eighths of the view height, starting one eighth down, and places day i
 * in column i-1 of five equal columns. With the Fahrenheit preference set, stored values are
 * plotted as they are. Otherwise every value is first converted with integer (F-32)*5/9.
 */
package com.peltevio.weatherplus.ui.lc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.peltevio.weatherplus.db.SavePreferencesParam;
import com.peltevio.weatherplus.util.WeatherBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @desc 走势图
 */
public class TemperatureTrends extends View {

	private Paint paint = new Paint();
	/**
	 * Raw list of temperature strings that is filled at the start of each draw. It is cleared once
	 * hiTemp and lowTemp are read, so the next draw starts empty.
	 */
	private ArrayList list = new ArrayList();
	private int lowTemp, hiTemp;// 取得天气最高温和最低温
	int orange1;
	int orange2;
	int orange3;
	int blue1;
	int blue2;
	int blue3;
	int radius;
	int thickness;
	int lowLabelOffset;

	public TemperatureTrends(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = this.getResources();
		orange1 = res.getColor(R.color.Orange1);
		orange2 = res.getColor(R.color.Orange2);
		orange3 = res.getColor(R.color.Orange3);
		blue1 = res.getColor(R.color.Blue1);
		blue2 = res.getColor(R.color.Blue2);
		blue3 = res.getColor(R.color.Blue3);
		paint.setAntiAlias(true);// 不失真
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);// 圆帽
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		// Sizes are chosen again on each draw: a 320-wide screen gets smaller text, dots, lines
		// and low-label offset.
		if (MainActivity.width == 320) {
			paint.setTextSize(12f);
			radius = 3;
			thickness = 4;
			lowLabelOffset = 18;
		} else {
			paint.setTextSize(22f);
			radius = 5;
			thickness = 6;
			lowLabelOffset = 25;
		}

		View view = findViewById(R.id.trendsView);
		// The height is divided as an int before it becomes a float, so an 805-pixel view gives
		// oneHeight 100. The top eighth leaves room for high labels, and the plot spans the next
		// six eighths.
		float oneHeight = view.getHeight() / 8;// 将整个view高线分成8份
		float height = oneHeight * 6f;// 取得需要用到的高度
		// Five columns: the point for entry i sits at the centre of column i-1, so entries 1 to 5
		// fill the width.
		float oneWidth = view.getWidth() / 5;// 将整个view宽线分成5份
		List<WeatherBean> weatherList = MainActivity.weatherList;

		if (weatherList != null) {
			int count = weatherList.size();// 取得数据大小
			// Index 0 is never sampled here and never drawn below.
			for (int i = 1; i < count; i++) {
				WeatherBean wb = weatherList.get(i);
				if (!wb.getHigh().equals("N/A"))
					list.add(wb.getHigh());
				if (!wb.getLow().equals("N/A"))
					list.add(wb.getLow());
			}
			// 按数值排序
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object a, Object b) {
					return Integer.parseInt(a.toString()) - Integer.parseInt(b.toString());
				}
			});

			if (list.size() > 0) {
				if (SavePreferencesParam.isFahrenheit(getContext())) {// 判断是否为"华摄氏度"
					// hiTemp gets the warmest value and lowTemp the coldest. This makes xiangSu
					// negative, so warmer days sit higher on screen.
					hiTemp = Integer.parseInt(list.get(list.size() - 1)
							.toString());// 列表中最大值
					lowTemp = Integer.parseInt(list.get(0).toString());// 列表中最小值
					list.clear();
					// Worked example: height 600, hiTemp 30, lowTemp 10 give xiangSu = 600/-20 =
					// -30. Then 20° maps to y = 100 + (20-30)*(-30) = 400, hiTemp maps to 100 and
					// lowTemp to 700.
					float xiangSu = height / (lowTemp - hiTemp);// 取得高线的象素b
					// Walks adjacent pairs (i, i+1). With six entries, i runs from 1 to 4, drawing
					// four segments through the five points.
					for (int i = 1; i < count - 1; i++) {
						int high1, high2;
						WeatherBean weatherBean1 = weatherList.get(i);
						WeatherBean weatherBean2 = weatherList.get(i + 1);
						if (!weatherBean1.getHigh().equals("N/A")
								&& !weatherBean2.getHigh().equals("N/A")) {
							if (SavePreferencesParam
									.isFahrenheit(getContext())) {// 判断是否为"华摄氏度"
								high1 = Integer.parseInt(weatherBean1.getHigh());
								high2 = Integer.parseInt(weatherBean2.getHigh());
							} else {
								high1 = (Integer.parseInt(weatherBean1.getHigh()) - 32) * 5 / 9;
								high2 = (Integer.parseInt(weatherBean2.getHigh()) - 32) * 5 / 9;
							}

							// With oneWidth 100, i=1 runs from x 50 to 150 and i=4 runs from 350
							// to 450.
							float startX1 = (oneWidth / 2) + (i - 1) * oneWidth;// 开始X坐标
							float startY1 = oneHeight + (high1 - hiTemp)
									* xiangSu;
							float stopX1 = startX1 + oneWidth;
							float stopY1 = oneHeight + (high2 - hiTemp)
									* xiangSu;

							paint.setStrokeWidth(thickness);
							int colors[] = { orange1, orange2 };
							LinearGradient linearGradient = new LinearGradient(
									startX1, startY1, stopX1, stopY1, colors,
									null, Shader.TileMode.REPEAT);
							// The gradient spans exactly this segment, going from orange1 at the
							// start to orange2 at the end. The shader is cleared right after, or
							// the label and dot would be painted with it too.
							paint.setShader(linearGradient);
							c.drawLine(startX1, startY1, stopX1, stopY1, paint);// 线条
							paint.setShader(null);
							paint.setColor(Color.WHITE);// 设置画笔
							// The stroke width drops to 1 before text, because the FILL_AND_STROKE
							// style would otherwise thicken the glyphs by the line thickness.
							paint.setStrokeWidth(1f);
							// High labels go 10 px above the point. Low labels below go lowLabelOffset
							// px under it so the text clears the dot.
							c.drawText(high1 + "°", startX1, startY1 - 10,
									paint);

							paint.setColor(orange3);
							c.drawCircle(startX1, startY1, radius, paint);// 小圆点

							// Each segment marks only its own start point, so the final pair must
							// also mark its end. A point that ends a segment but starts none,
							// because the next value is "N/A", gets no dot or label unless it is
							// the last entry.
							if (i == count - 2) {
								paint.setColor(Color.WHITE);
								c.drawText(high2 + "°", stopX1, stopY1 - 10,
										paint);
								paint.setColor(orange3);
								c.drawCircle(stopX1, stopY1, radius, paint);// 小圆点
							}
						}

						if (!weatherBean1.getLow().equals("N/A")
								&& !weatherBean2.getLow().equals("N/A")) {
							float startX2 = (oneWidth / 2) + (i - 1) * oneWidth;// 开始X坐标
							float startY2 = oneHeight
									+ (Integer.parseInt(weatherBean1.getLow()) - hiTemp)
									* xiangSu;
							float stopX2 = startX2 + oneWidth;
							float stopY2 = oneHeight
									+ (Integer.parseInt(weatherBean2.getLow()) - hiTemp)
									* xiangSu;
							paint.setStrokeWidth(thickness);
							int colors[] = { blue1, blue2 };
							LinearGradient linearGradient = new LinearGradient(
									startX2, startY2, stopX2, stopY2, colors,
									null, Shader.TileMode.REPEAT);
							paint.setShader(linearGradient);
							c.drawLine(startX2, startY2, stopX2, stopY2, paint);// 线条
							paint.setShader(null);

							paint.setColor(Color.WHITE);// 设置画笔
							paint.setStrokeWidth(1f);
							// The label uses the stored string as it is, matching the unconverted
							// value plotted in this branch.
							c.drawText(weatherBean1.getLow() + "°", startX2,
									lowLabelOffset + startY2, paint);
							paint.setColor(blue3);

							c.drawCircle(startX2, startY2, radius, paint);// 小圆点

							if (i == count - 2) {
								paint.setColor(Color.WHITE);
								c.drawText(weatherBean2.getLow() + "°", stopX2,
										lowLabelOffset + stopY2, paint);
								paint.setColor(blue3);
								c.drawCircle(stopX2, stopY2, radius, paint);// 小圆点
							}
						}
					}
				} else {
					// 先转化为摄氏度
					hiTemp = (Integer.parseInt(list.get(list.size() - 1).toString()) - 32) * 5 / 9;
					lowTemp = (Integer.parseInt(list.get(0).toString()) - 32) * 5 / 9;
					list.clear();
					float xiangSu = height / (lowTemp - hiTemp);// 取得高线的象素b
					for (int i = 1; i < count - 1; i++) {
						WeatherBean weatherBean1 = weatherList.get(i);
						WeatherBean weatherBean2 = weatherList.get(i + 1);

						if (!weatherBean1.getHigh().equals("N/A")
								&& !weatherBean2.getHigh().equals("N/A")) {

							// Every point is converted with the same formula, so it lands on the
							// Celsius scale built from hiTemp and lowTemp.
							int high1 = (Integer.parseInt(weatherBean1
									.getHigh()) - 32) * 5 / 9;
							int high2 = (Integer.parseInt(weatherBean2
									.getHigh()) - 32) * 5 / 9;

							float startX1 = (oneWidth / 2) + (i - 1) * oneWidth;// 开始X坐标
							float startY1 = oneHeight + (high1 - hiTemp)
									* xiangSu;
							float stopX1 = startX1 + oneWidth;
							float stopY1 = oneHeight + (high2 - hiTemp)
									* xiangSu;

							paint.setStrokeWidth(thickness);
							int colors[] = { orange1, orange2 };
							LinearGradient linearGradient = new LinearGradient(
									startX1, startY1, stopX1, stopY1, colors,
									null, Shader.TileMode.REPEAT);
							paint.setShader(linearGradient);
							c.drawLine(startX1, startY1, stopX1, stopY1, paint);// 线条
							paint.setShader(null);
							paint.setColor(Color.WHITE);// 设置画笔
							paint.setStrokeWidth(1f);
							c.drawText(high1 + "°", startX1, startY1 - 10,
									paint);

							paint.setColor(orange3);
							c.drawCircle(startX1, startY1, radius, paint);// 小圆点

							if (i == count - 2) {
								paint.setColor(Color.WHITE);
								c.drawText(high2 + "°", stopX1, stopY1 - 10,
										paint);
								paint.setColor(orange3);
								c.drawCircle(stopX1, stopY1, radius, paint);// 小圆点
							}
						}

						if (!weatherBean1.getLow().equals("N/A")
								&& !weatherBean2.getLow().equals("N/A")) {

							// Lows get the same conversion as the extremes, and the label shows
							// the converted value rather than the stored string.
							int low1 = (Integer.parseInt(weatherBean1.getLow()) - 32) * 5 / 9;
							int low2 = (Integer.parseInt(weatherBean2.getLow()) - 32) * 5 / 9;

							float startX2 = (oneWidth / 2) + (i - 1) * oneWidth;// 开始X坐标
							float startY2 = oneHeight + (low1 - hiTemp)
									* xiangSu;
							float stopX2 = startX2 + oneWidth;
							float stopY2 = oneHeight + (low2 - hiTemp)
									* xiangSu;
							paint.setStrokeWidth(thickness);
							int colors[] = { blue1, blue2 };
							LinearGradient linearGradient = new LinearGradient(
									startX2, startY2, stopX2, stopY2, colors,
									null, Shader.TileMode.REPEAT);
							paint.setShader(linearGradient);
							c.drawLine(startX2, startY2, stopX2, stopY2, paint);// 线条
							paint.setShader(null);

							paint.setColor(Color.WHITE);// 设置画笔
							paint.setStrokeWidth(1f);
							c.drawText(low1 + "°", startX2, lowLabelOffset + startY2,
									paint);
							paint.setColor(blue3);

							c.drawCircle(startX2, startY2, radius, paint);// 小圆点

							if (i == count - 2) {
								paint.setColor(Color.WHITE);
								c.drawText(low2 + "°", stopX2, lowLabelOffset + stopY2,
										paint);
								paint.setColor(blue3);
								c.drawCircle(stopX2, stopY2, radius, paint);// 小圆点
							}
						}
					}
				}

			}
		}
	}

}
