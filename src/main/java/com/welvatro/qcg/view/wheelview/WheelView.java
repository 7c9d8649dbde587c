/*
 * Draws a vertical wheel of text rows taken from a WheelViewAdapter, with currentItem in the
 * middle between two lines. Every path that changes currentItem goes through setCurrentItem, which
 * clamps it to the adapter's rows and redraws. The measured height is visibleItems rows. Touch
 * drags build up a distance and move the wheel by whole rows, carrying the remainder over.
 */
package com.welvatro.qcg.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel picker: it shows its visible items of the adapter's rows with the current item in the
 * middle, between two lines; dragging up or down turns it a row at a time.
 */
public class WheelView extends View {
	/**
	 * It may be null; in that case onDraw draws only the two lines.
	 */
	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current row to the new adapter's count and redraws.
		setCurrentItem(currentItem);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Turns the wheel to the row index, kept within the adapter's rows. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With count 10, index 12 becomes 9. With no rows, min gives -1 and max turns it into 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	private float rowHeight() {
		// Twice the text size: 16sp at a scaled density of 2 is 32px text in a 64px row.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for visibleItems rows, for example 5 × 64 = 320px, while resolveSize keeps within
		// the parent's limit.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (rowHeight() * visibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		float row = rowHeight();
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, paint);
		canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, paint);
		if (adapter == null) {
			return;
		}
		// With 5 rows, i runs from -2 to 2. An even count such as 4 also runs from -2 to 2, so 5
		// rows are drawn.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				paint.setColor(i == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.GRAY);
				// Subtracting half of ascent plus descent centres the glyphs vertically on the
				// row's middle.
				float baseline = middle + i * row - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes dragged positive, which moves toward later rows.
			dragged += lastY - event.getY();
			lastY = event.getY();
			// The cast truncates toward zero: 150px with 64px rows turns 2 rows and carries 22px;
			// -70px turns -1 and carries -6px.
			int rows = (int) (dragged / rowHeight());
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
				dragged -= rows * rowHeight();
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps the MOVE events coming after DOWN.
		return true;
	}
}
