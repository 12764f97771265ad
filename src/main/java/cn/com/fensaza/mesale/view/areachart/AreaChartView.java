/*
 * Draws an area chart with one value per named category. It shows a y axis from zero to the
 * maximum split by gridlines, category labels along the bottom, and a translucent filled area
 * under a polyline, with a dot and a value label at each point. All positions are computed in
 * onDraw from the current view size, scaled by screen density; the constructor only fixes the data
 * and the paints.
 */
package cn.com.fensaza.mesale.view.areachart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import cn.com.fensaza.mesale.R;

/**
 * 首页的商机阶段面积图：横轴为各阶段名称，纵轴为商机个数。
 * 纵轴从 0 到 maxValue 分 5 段；baseValue 是调用方推算 maxValue 用的刻度基数（最大值的 1/5），
 * maxValue 已包含它，这里只按 maxValue 画刻度。
 */
public class AreaChartView extends View {

	/** 纵轴分段数 */
	private static final int SEGMENTS = 5;

	private List<String> mNames;
	private List<Double> mValues;
	private double mMaxValue;

	private Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DecimalFormat mFormat = new DecimalFormat("#.#");
	private float mDensity;

	public AreaChartView(Context context, List<String> names, List<Double> values, double maxValue,
			double baseValue) {
		super(context);
		mNames = names == null ? new ArrayList<String>() : names;
		mValues = values == null ? new ArrayList<Double>() : values;
		// A non-positive maximum falls back to 5, which keeps the divisions in onDraw away from
		// zero and gives gridlines labelled 0 through 5.
		mMaxValue = maxValue <= 0 ? SEGMENTS : maxValue;
		mDensity = context.getResources().getDisplayMetrics().density;

		mAxisPaint.setColor(context.getResources().getColor(R.color.chart_color_line));
		mAxisPaint.setStrokeWidth(1 * mDensity);
		mTextPaint.setColor(context.getResources().getColor(R.color.chart_color_text_tips));
		mTextPaint.setTextSize(11 * mDensity);
		mAreaPaint.setColor(context.getResources().getColor(R.color.chart_color_one));
		mAreaPaint.setStyle(Paint.Style.FILL);
		mAreaPaint.setAlpha(128);
		mLinePaint.setColor(context.getResources().getColor(R.color.chart_color_two));
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * mDensity);
		mPointPaint.setColor(context.getResources().getColor(R.color.chart_color_three));
		mPointPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float textHeight = mTextPaint.getTextSize();
		// The left margin fits the widest y label, which is the maximum itself formatted with at
		// most one decimal.
		float left = mTextPaint.measureText(mFormat.format(mMaxValue)) + 8 * mDensity;
		float right = width - 12 * mDensity;
		float top = textHeight + 8 * mDensity;
		float bottom = height - textHeight - 12 * mDensity;

		// 纵轴刻度和横向网格线
		for (int i = 0; i <= SEGMENTS; i++) {
			// For a maximum of 50 the five segments give labels 0, 10, 20, 30, 40 and 50 from
			// bottom to top.
			double value = mMaxValue * i / SEGMENTS;
			float y = bottom - (bottom - top) * i / SEGMENTS;
			canvas.drawLine(left, y, right, y, mAxisPaint);
			String label = mFormat.format(value);
			canvas.drawText(label, left - mTextPaint.measureText(label) - 4 * mDensity, y + textHeight / 3,
					mTextPaint);
		}
		canvas.drawLine(left, top, left, bottom, mAxisPaint);

		// Names or values beyond the length of the shorter list are ignored.
		int count = Math.min(mNames.size(), mValues.size());
		if (count == 0) {
			return;
		}
		// 各阶段在横轴上均匀分布
		float step = (right - left) / count;
		Path area = new Path();
		Path line = new Path();
		// Each category sits in the middle of its own slot of width step; with 4 categories over
		// 400 px the points fall at 50, 150, 250 and 350 px from left. The area path starts and
		// ends on the baseline under the first and last points, so close() seals it along the x
		// axis.
		area.moveTo(left + step / 2, bottom);
		for (int i = 0; i < count; i++) {
			float x = left + step * i + step / 2;
			double value = mValues.get(i) == null ? 0 : mValues.get(i);
			// Values above the maximum are clamped to the top gridline and null values are drawn
			// as zero, while the label above the point still shows the unclamped number.
			float y = (float) (bottom - (bottom - top) * Math.min(value, mMaxValue) / mMaxValue);
			area.lineTo(x, y);
			if (i == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
			String name = mNames.get(i) == null ? "" : mNames.get(i);
			canvas.drawText(name, x - mTextPaint.measureText(name) / 2, bottom + textHeight + 4 * mDensity,
					mTextPaint);
			String valueText = mFormat.format(value);
			canvas.drawText(valueText, x - mTextPaint.measureText(valueText) / 2, y - 6 * mDensity, mTextPaint);
		}
		area.lineTo(left + step * (count - 1) + step / 2, bottom);
		area.close();
		canvas.drawPath(area, mAreaPaint);
		canvas.drawPath(line, mLinePaint);
		// The dots are drawn in a second pass so they sit on top of both the filled area and the
		// line.
		for (int i = 0; i < count; i++) {
			float x = left + step * i + step / 2;
			double value = mValues.get(i) == null ? 0 : mValues.get(i);
			float y = (float) (bottom - (bottom - top) * Math.min(value, mMaxValue) / mMaxValue);
			canvas.drawCircle(x, y, 3 * mDensity, mPointPaint);
		}
	}
}
