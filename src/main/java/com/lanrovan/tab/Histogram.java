/*
 * Draws a scrollable bar chart from a list of Hashtable rows whose string values under TAG_FIRST,
 * optional TAG_SECOND and TAG_LABLE give each slot's bar height, second bar height and label.
 * setData stores the rows and their largest value, which scales every bar. onDraw recomputes the
 * chart area and how many slots fit, then draws either the bars from scrollOffset onward or a
 * centred empty-chart image. Touch drags go through a GestureDetector to onScroll, and D-pad keys
 * and the trackball call the same scrollBack and scrollForward, which move scrollOffset by whole
 * bars and invalidate the view.
 */
package com.lanrovan.tab;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public class Histogram extends View implements GestureDetector.OnGestureListener, View.OnTouchListener
{
	/**
	 * When true each slot holds two half-width bars side by side, TAG_FIRST in upColor and
	 * TAG_SECOND in downColor.
	 */
	private boolean showSecondValue = false;
	//View properties
	private float textSize = 12;
	private int textColor = Color.BLACK;
	private float barWidth = 15;
	private int downColor, upColor;
	private float barInterval = 10;

	private int chartWidth = 0;
	private int chartHeight = 0;
	private int textHeight = 0;
	
	/**
	 * Margin in pixels on every side; onDraw subtracts it twice from both width and height.
	 */
	private int padding = 15;
	//Data set
	private ArrayList data;

	//Chart components
	private Paint barPaint;
	private Paint textPaint;
	private GestureDetector gestureDetector;

	/**
	 * Largest TAG_FIRST or TAG_SECOND value from setData; a bar of this value spans the full
	 * height above the label row.
	 */
	private double maxValue = 0;

	//Scrolling
	private int scrollOffset = 0;
	/**
	 * Pixels per bar slot, set to barWidth + barInterval in initAttributes; both the visible-slot
	 * count and touch scrolling are measured in it.
	 */
	private double scrollStep = 25;
	/**
	 * Only set in onDraw, so the scroll methods work with the count from the last draw.
	 */
	private int visibleBarCount;
	/**
	 * Horizontal drag in pixels gathered since the last whole-slot step, positive when the finger
	 * moves left.
	 */
	private double scrollDistance;
	private boolean scrollRight;
	private double lastTouchX;
	private Context context;

	public Histogram(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initAttributes(attrs);
	}

	private void drawBars(Canvas canvas)
	{
		if (data == null || data.size() < 1)
		{
			return;
		}	
		
		// Centres the bars actually shown. For example, with chartWidth 300, barWidth 15,
		// barInterval 10 and three bars, (300 - 45 - 20) / 2 = 117.5, and adding padding 15 gives
		// 132.5.
		final float xOffset = padding + (chartWidth
		        - barWidth
		        * Math.min(visibleBarCount, data.size())
		        - ((Math.min(visibleBarCount, data.size()) - 1) * barInterval)) / 2;
		
		// Half width when a second bar shares the slot, so the pair together is still barWidth
		// wide.
		final float barX = (showSecondValue ? (barWidth) / 2 : barWidth);
		// Height left for bars once textHeight is kept free at the bottom for labels.
		final double textBase = (chartHeight - textHeight);
		for (int i = 0; i < visibleBarCount; i++)
		{
			int dataIndex = i + scrollOffset;
			if (dataIndex >= data.size())
				break;

			final float barInfoX = xOffset + ((barWidth + barInterval) * i);
			// Scales the value to pixels. For example, value 50 with maxValue 200 and textBase 100
			// gives 25, so the bar runs from y 90 to y 115 once padding 15 is added.
			final double firstValue = (((Double.parseDouble((String) ((Hashtable) data
					.get(dataIndex)).get("TAG_FIRST"))) * textBase) / maxValue);
			barPaint.setColor(upColor);
			drawBar(canvas, barInfoX, (float) (textBase - firstValue + padding), barInfoX
			        + barX, (float) textBase + padding);
			
			if (showSecondValue)
			{
				String seconderies = (String) ((Hashtable) data.get(dataIndex))
				        .get("TAG_SECOND");
				// Rows without TAG_SECOND get no second bar.
				if (seconderies != null)
				{
					double secondValue = Double.parseDouble(seconderies);
					if (maxValue != 0)
					{
						secondValue = (secondValue * textBase) / maxValue;
					}
					barPaint.setColor(downColor);
					drawBar(canvas, barInfoX + barX,
					        (float) (textBase - secondValue + padding), barInfoX + barX + barX,
					        (float) textBase + padding);
				}
			}
			
			// textPaint is centre-aligned, so the label sits under the middle of the slot, just
			// above the bottom padding.
			canvas.drawText(
			        (String) ((Hashtable) data.get(dataIndex)).get("TAG_LABLE"), barInfoX + barWidth * 0.5f, chartHeight + padding-2,
			        textPaint);
		}
	}
	
	/**
	 * Bars of zero or negative height are skipped. Bars under one pixel become a hairline at the
	 * bottom, after which barPaint goes back to the fill settings from initAttributes so later
	 * bars draw as rectangles.
	 */
	private void drawBar(Canvas canvas, float left, float top, float right, float bottom)
	{
		//if the height difference between top and bottom of a bar is less than 1 pixel, we draw a line instead.
		if (bottom - top <= 0){
			return;
		}
		if (bottom - top < 1){
			barPaint.setAntiAlias(false);
			barPaint.setDither(false);
			barPaint.setStrokeWidth(0);
			barPaint.setStyle(Paint.Style.STROKE);
			canvas.drawLine(left, bottom, right, bottom, barPaint);
			//reset the style after the adjustment to some thin bars
			barPaint.setAntiAlias(true);
			barPaint.setDither(true);
			barPaint.setStrokeWidth(0);
			barPaint.setStyle(Paint.Style.FILL);
		}
		else
		{
			canvas.drawRect(left, top, right, bottom, barPaint);
		}
	}
	/**
	 * Initialize the control.
	 */
	private synchronized void initAttributes(AttributeSet attributeSet)
	{
		scrollOffset = 0;
		Resources resources = context.getResources();
		// Resource values are the defaults; the styled attributes below override each one when
		// present.
		textColor =resources.getColor(R.color.histogram_text);
		upColor = resources.getColor(R.color.histogram_up);
		downColor = resources.getColor(R.color.histogram_down);
		barWidth = resources.getDimension(R.dimen.Histogram_width);
		barInterval = resources.getDimension(R.dimen.Histogram_interval);
		
		if (attributeSet != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
			        StyleableIds.histogramAttrs);
			
			// Indices follow StyleableIds.histogramAttrs: 0 text size, 1 second-bar flag, 2 bar
			// width, 3 interval, 4 up colour, 5 down colour.
			showSecondValue=typedArray.getBoolean(1, false);
			
			textSize = typedArray.getDimension(0, textSize);
			upColor = typedArray.getColor(4, upColor);
			downColor = typedArray.getColor(5, downColor);
			barWidth = typedArray.getDimension(2, barWidth);
			barInterval = typedArray.getDimension(3, barInterval);
			typedArray.recycle();
		}
		
		//Create chart components
		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setDither(true);
		barPaint.setStrokeWidth(0);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setStrokeJoin(Paint.Join.ROUND);
		barPaint.setStrokeCap(Paint.Cap.ROUND);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(textColor);
		Rect rect = new Rect();
		// Measures a three-character sample to get the label line height, then adds four pixels.
		textPaint.getTextBounds("国9G", 0, 3, rect);
		textHeight = rect.bottom - rect.top+4;

		gestureDetector = new GestureDetector(context, this);
		// Must come after barWidth and barInterval have their final values.
		scrollStep = barWidth + barInterval;
		
		setFocusable(true);
		setOnTouchListener(this);
		setLongClickable(true);
	}

	/**
	 * scroll to left.
	 * @param count int
	 */
	private boolean scrollBack(int count)
	{
		// Returns false when already at the first bar, so callers know nothing moved.
		if (scrollOffset <= 0)
			return false;

		// Clamps at 0: offset 2 stepped back by 5 becomes 0.
		scrollOffset = Math.max(0, scrollOffset - count);
		invalidate();
		return true;
	}

	/**
	 * scroll to right.
	 * @param count int
	 */
	private boolean scrollForward(int count)
	{
		if(data==null || scrollOffset+visibleBarCount>=data.size())// Indicate no more chart, so do nothing
			return false;
		// Clamps so the last page stays full. For example, with 20 rows, 8 visible, offset 10 and
		// count 5, min(12, 15) gives 12.
		scrollOffset = Math.min(data.size() - visibleBarCount, scrollOffset + count);
		invalidate();
		return true;
	}



	/**
	 * Set the data of the chart and compute its largest value.
	 */
	public final void setData(ArrayList datas)
	{
		this.data = datas;

		// The caller's list itself is kept. The maximum counts second values even when they are
		// hidden, and a missing or non-numeric TAG_FIRST makes parseDouble throw.
		double dataMax = 0;
		for (int i = 0, dataLen = data.size(); i < dataLen; i++)
		{
			dataMax = Math.max(dataMax, Double.parseDouble((String) ((Hashtable) data.get(i))
			        .get("TAG_FIRST")));

			String seconderies = (String) ((Hashtable) data.get(i)).get("TAG_SECOND");
			if (seconderies != null)
			{
				dataMax = Math.max(dataMax, Double.parseDouble(seconderies));
			}
		}
		maxValue = dataMax;
	}

	public final void setShowSecondValue(boolean showSeconderies)
	{
		this.showSecondValue = showSeconderies;
	}

	/**
	 * 
	 * @return true if this chart still have data, otherwise false
	 */
	final boolean hasData()
	{
		// maxValue > 0 also sends all-zero data to the empty-chart image.
		return data != null && data.size() > 0 && maxValue > 0;
	}
	
	/**
	 * Responding the touch event.
	 */
	@Override
	public boolean onDown(MotionEvent event)
	{
		// Starts a new drag by remembering where the finger went down and dropping any partial
		// distance.
		lastTouchX = event.getX();
		scrollDistance = 0;

		return false;
	}

	/**
	 * draw canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		chartWidth = this.getWidth() - (padding<<1);
		chartHeight = this.getHeight() - (padding<<1);
		// Counts the whole slots that fit, plus one when the leftover width can still hold a bar
		// without its gap. For example, chartWidth 320 and step 25 give 12 with 20 left over,
		// which exceeds barWidth 15, so the count is 13.
		visibleBarCount = (int)(chartWidth / scrollStep);
		if (chartWidth - visibleBarCount*scrollStep > barWidth)
			visibleBarCount +=1;
		if (!hasData()){
			//chart has no data, so we draw the empty chart bitmap instead.
			Bitmap netBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_chart);
			// Centred by halving the spare width and height with >> 1.
			int netStartX = (this.getWidth() - netBitmap.getWidth()) >> 1;
			int netStartY = (this.getHeight() - netBitmap.getHeight()) >> 1;
			canvas.drawBitmap(netBitmap, null, new RectF(netStartX, netStartY, netStartX + netBitmap.getWidth(), netStartY + netBitmap.getHeight()), barPaint);
		}else{
			drawBars(canvas);
		}
	}

	/**
	 * callback function which returns a false must be passed
	 */
	@Override
	public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
	        float velocityY)
	{
		return false;
	}

	/**
	 * Scroll with the left or right key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Left shows one earlier bar and right one later bar; other keys go to View, and the
		// result says whether the key was handled.
		boolean deal = false;
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			deal =  scrollBack(1);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			deal =  scrollForward(1);
		}
		else
			deal =  super.onKeyDown(keyCode, event);
		
		return deal;
		
	}

	@Override
	public void onLongPress(MotionEvent event)
	{
	}

	/**
	 * scroll to right or left.
	 */
	@Override
	public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX,
	        float distanceY)
	{
		// Only move events step the chart; anything else clears the gathered distance.
		if( moveEvent.getAction()!= MotionEvent.ACTION_MOVE){
			scrollDistance = 0;
			return false;
		}
		
		// Direction is judged from the position change since the last event, and a reversal
		// restarts the total from this event's distanceX.
		boolean movingRight = ((moveEvent.getX() - lastTouchX) > 0);
		if (scrollRight == movingRight)//scroll same direction
			scrollDistance += distanceX;
		else{
			scrollDistance = distanceX;
			scrollRight = movingRight;
		}	
		lastTouchX = moveEvent.getX();
		
		// Counts the whole slots covered. For example, with scrollStep 25 and a total of 60, count
		// is 2 and the remainder 10 is kept for the next event.
		int count = (int)(Math.abs(scrollDistance)/scrollStep);
		
		if (count > 0)
		{
			boolean moved = false;
			// A finger moving right reveals earlier bars, so it scrolls back.
			if (scrollRight)
				moved =  scrollBack(count);
			else 
				moved =  scrollForward(count);
			
			// When an end was reached the distance is dropped, so a push against the edge does not
			// build up.
			if (moved)
				scrollDistance %= scrollStep;
			else
				scrollDistance = 0;
			return true;
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent event)
	{
	}

	/**
	 * callback function which returns a false must be passed
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		return false;
	}

	/**
	 * Pass the event to gestureDetector.
	 * @return the result of gestureDetector.onTouchEvent(motionEvent)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		// The detector's result decides whether this view consumes the touch.
		return gestureDetector.onTouchEvent(motionEvent);

	}

	/**
	 * Scroll with the trackball.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		final int action = event.getAction();
		// ACTION_OUTSIDE steps one bar back and ACTION_SCROLL one bar forward; other actions go to
		// View.
		if (action == MotionEvent.ACTION_OUTSIDE)
		{
			return scrollBack(1);
		}
		else if (action == MotionEvent.ACTION_SCROLL)
		{
			return scrollForward(1);
		}
		
		return super.onTrackballEvent(event);
	}
}
