/*
 * Draws a pie chart of the "TAG_FIRST" values in a list of Hashtables, printing each slice's share
 * of the total as a percentage inside it. setData sums those values into total; onDraw centres a
 * circle in the view, sweeps one arc per item in turn and puts labels where they fit, or draws the
 * empty-chart bitmap when there is no positive total.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public class Pie extends View {
	/**
	 * Slice colours, used in order and reused from the first after twelve slices.
	 */
	public static final int[] colorIds = { R.color.pie_part_1, R.color.pie_part_2,
			R.color.pie_part_3, R.color.pie_part_4, R.color.pie_part_5, R.color.pie_part_6,
			R.color.pie_part_7, R.color.pie_part_8, R.color.pie_part_9, R.color.pie_part_10,
			R.color.pie_part_11, R.color.pie_part_12 };

	private int centerX;
	private int centerY;
	private int radius;
	private RectF bounds;
	private Paint slicePaint;
	private Paint labelPaint;
	private float textSize = 12;

	private Context context;
	public ArrayList data;
	public double total;

	public Pie(Context context, AttributeSet attribute) {
		super(context, attribute);
		this.context = context;

		// Only index 0 of StyleableIds.textSizeAttr is read; 12 is used when the attribute is
		// absent.
		TypedArray ta = this.context.obtainStyledAttributes(attribute, StyleableIds.textSizeAttr);
		textSize = ta.getDimension(0, 12);
		ta.recycle();

		slicePaint = new Paint();
		slicePaint.setAntiAlias(true);
		slicePaint.setDither(true);
		slicePaint.setStrokeWidth(0);
		slicePaint.setStyle(Paint.Style.FILL);
		slicePaint.setStrokeJoin(Paint.Join.ROUND);
		slicePaint.setStrokeCap(Paint.Cap.ROUND);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(textSize);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(0xffffffff);

		// The measured box gives labelWidth and labelHeight, which onDraw uses to decide whether a
		// slice can carry a label.
		Rect maxTextRect = new Rect();
		String maxTextString = "55.55%";
		labelPaint.getTextBounds(maxTextString, 0, 5, maxTextRect);

		labelWidth = maxTextRect.right - maxTextRect.left;
		labelHeight = maxTextRect.bottom - maxTextRect.top;
	}

	private int labelWidth;
	private int labelHeight;

	/**
	 * Each element must be a Hashtable whose "TAG_FIRST" value is a numeric String, or the cast or
	 * parse throws. A null list leaves total at 0, which hasData treats as no data.
	 */
	public final void setData(ArrayList list) {
		total = 0;
		data = list;
		if (null == data)
			return;

		int size = data.size();
		for (int i = 0; i < size; i++) {
			total += Double.parseDouble((String) ((Hashtable) data.get(i)).get("TAG_FIRST"));
		}
	}

	final boolean hasData() {
		return null != data && data.size() > 0 && total > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();
		// Leaves a 10-pixel margin on each side: a 300 by 200 view gives diameter 180, offsets 60
		// and 10, radius 90 and centre (150, 100).
		int diameter = Math.min(width, height) - 20;
		int xOffset = (width - diameter) >> 1;
		int yOffset = (height - diameter) >> 1;
		bounds = new RectF(xOffset, yOffset, xOffset + diameter, yOffset + diameter);
		radius = diameter >> 1;
		centerX = radius + xOffset;
		centerY = radius + yOffset;

		if (!hasData()) {
			Bitmap diagram = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.empty_chart);
			int dx = (getWidth() - diagram.getWidth()) >> 1;
			int dy = (getHeight() - diagram.getHeight()) >> 1;
			canvas.drawBitmap(diagram, null, new RectF(dx, dy, dx + diagram.getWidth(), dy
					+ diagram.getHeight()), slicePaint);
			return;
		}

		double startAngle = 0;
		int dataLen = data.size();

		for (int i = 0; i < dataLen; i++) {
			Hashtable item = (Hashtable) data.get(i);
			if (null == item)
				continue;

			slicePaint.setColor(context.getResources().getColor(colorIds[i % colorIds.length]));
			double sweepAngle = 0;
			// The last slice takes whatever is left of 360 degrees, closing the circle despite
			// rounding in the earlier sweeps.
			if (i != dataLen - 1) {
				if (total != 0)
					sweepAngle = Double.parseDouble((String) item.get("TAG_FIRST")) / total * 360.0;
			} else { // the last one
				sweepAngle = 360.0 - startAngle;
			}
			canvas.drawArc(bounds, (float) startAngle, (float) sweepAngle, true, slicePaint);

			// draw text
			PointF textCenter = null;
			// A single item, or one covering the whole circle, is labelled at the centre;
			// otherwise a label needs a sweep of at least 10 degrees and a radius over twice the
			// larger label side.
			if (dataLen == 1 || sweepAngle == 360) {
				textCenter = new PointF(centerX, centerY);
			} else {
				double endAngle = startAngle + sweepAngle;
				if (endAngle - startAngle >= 10) {
					int textWidth = Math.max(labelWidth, labelHeight);
					if (radius > textWidth << 1) {
						double midAngle = (endAngle + startAngle) * 0.5;
						// Labels sit halfway out, or three quarters out for slices under 30
						// degrees: radius 100 gives 50, and for a narrow slice (50 >> 1) * 3 = 75.
						int textRange = radius >> 1;
						if (endAngle - startAngle < 30)
							textRange = (textRange >> 1) * 3;

						double x, y;
						// Each quadrant branch works out to x = r·cos(mid) and y = r·sin(mid);
						// with y growing downward this matches drawArc's clockwise angles, so the
						// label lands on the slice's middle.
						if (midAngle <= 90) {
							double radian = midAngle * 3.1415926 / 180.0;
							x = textRange * Math.cos(radian);
							y = textRange * Math.sin(radian);
						} else if (midAngle <= 180) {
							double radian = (180 - midAngle) * 3.1415926 / 180.0;
							x = -textRange * Math.cos(radian);
							y = textRange * Math.sin(radian);
						} else if (midAngle <= 270) {
							double radian = (270 - midAngle) * 3.1415926 / 180.0;
							x = -textRange * Math.sin(radian);
							y = -textRange * Math.cos(radian);
						} else {
							double radian = (360 - midAngle) * 3.1415926 / 180.0;
							x = textRange * Math.cos(radian);
							y = -textRange * Math.sin(radian);
						}

						textCenter = new PointF((float) x + centerX, (float) y + centerY);
					}
				}
			}
			if (null != textCenter) {
				String text = "0.00%";
				if (total != 0)
					text = TabUtils.formatMoney(100.0 * Double.parseDouble((String) item
							.get("TAG_FIRST")) / total) + "%";
				canvas.drawText(text, 0, text.length(), textCenter.x, textCenter.y, labelPaint);
			}
			startAngle += sweepAngle;
		}
	}
}
