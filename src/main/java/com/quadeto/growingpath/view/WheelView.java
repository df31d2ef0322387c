/*
 * Draws the items of an IntRange in fixed-height rows around a shaded centre band, with the
 * current item in the band. Touch goes through a GestureDetector: drags call scrollWheel directly,
 * and flings start a Scroller whose positions computeScroll feeds into scrollWheel frame by frame.
 * scrollWheel keeps scrollOffset under one row by turning whole rows into changeItem calls, and
 * changeItem wraps or clamps the index and notifies the listener. When a drag or fling ends,
 * justify animates the leftover offset to the nearest row, so the wheel always rests on an item.
 */
package com.quadeto.growingpath.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Vertical wheel over the items of an IntRange. The current item sits on the band in the middle,
 * with up to visibleItems rows around it; dragging and flinging turn the wheel, and it settles on
 * the nearest item. A cyclic wheel wraps from the last item to the first. The label (a unit) is
 * drawn right of the current value.
 */
public class WheelView extends View {

	/**
	 * Text size unit of setTextSize: each step is 8 sp. The default step is 3.
	 */
	private static final int TEXT_SIZE_STEP_SP = 8;

	/**
	 * Duration of the settle onto the nearest item, in ms.
	 */
	private static final int JUSTIFY_DURATION = 200;

	private IntRange adapter;
	private String label;
	private boolean cyclic = false;
	private int visibleItems = 5;
	private int currentItem = 0;
	private WheelListener changeListener;

	/**
	 * How far the wheel is turned past the current item, in px; positive shows later items.
	 */
	private float scrollOffset = 0;
	/**
	 * Row height in px, set by setTextSize. All scroll arithmetic divides by it, so setTextSize
	 * must run before any scrolling, as the constructor does.
	 */
	private int itemHeight;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint bandPaint;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The last Scroller y handed to scrollWheel. It is reset to 0 before each fling or settle
	 * because both start the Scroller at 0.
	 */
	private int lastScrollY;
	/**
	 * True while the Scroller runs a settle rather than a fling. It tells computeScroll whether to
	 * snap to a row or start a settle when the Scroller finishes.
	 */
	private boolean justifying = false;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(0xff888888);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(0xff000000);
		bandPaint = new Paint();
		bandPaint.setColor(0xffe8e8e8);
		setTextSize(3);

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown is what lets the detector go on to report scrolls and
				// flings for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so dragging the finger up gives
				// a positive value and shows later items.
				scrollWheel(distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The velocity is negated so an upward fling, which has a negative velocityY,
				// moves toward later items. The wide bounds leave the stop to the Scroller's
				// friction, while scrollWheel still halts a non-cyclic wheel at its ends.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x3fffffff, 0x3fffffff);
				invalidate();
				return true;
			}
		});
		scroller = new Scroller(context);
	}

	public final void setAdapter(IntRange adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// Pulls the current item back inside a shorter range; an empty range gives 0.
		if (currentItem >= count) {
			currentItem = count > 0 ? count - 1 : 0;
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public final void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public final void enableCyclic() {
		cyclic = true;
		invalidate();
	}

	public final void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * step is a size step of 8 sp (3 gives 24 sp).
	 */
	public final void setTextSize(int step) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, step * TEXT_SIZE_STEP_SP,
				getResources().getDisplayMetrics());
		itemPaint.setTextSize(px);
		valuePaint.setTextSize(px);
		Paint.FontMetricsInt fm = valuePaint.getFontMetricsInt();
		// Rows are one and a half times the text height. For example, a font spanning 28 px from
		// ascent to descent gives rows of 42 px.
		itemHeight = (fm.descent - fm.ascent) * 3 / 2;
		requestLayout();
		invalidate();
	}

	public final void setChangeListener(WheelListener listener) {
		changeListener = listener;
	}

	public final int getCurrentItem() {
		return currentItem;
	}

	/**
	 * A cyclic wheel wraps an index outside the range, any other wheel clamps it. The listener is
	 * told when the item changes.
	 */
	public final void setCurrentItem(int index) {
		// Stops any running fling or settle first, because computeScroll would otherwise keep
		// moving the wheel away from the item just set.
		scroller.forceFinished(true);
		justifying = false;
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeItem(int index) {
		int count = getItemsCount();
		// With no items, currentItem and the listener are left as they are.
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Example: with count 12 and index -1, the remainder is -1, and adding 12 gives 11,
			// the last item.
			index %= count;
			if (index < 0) {
				index += count;
			}
		} else if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		// The listener hears only real changes, so setting the same item twice reports nothing.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			if (changeListener != null) {
				changeListener.onChanged(this, old, index);
			}
		}
	}

	/**
	 * Turns the wheel by dy px (positive shows later items), moving the current item once the
	 * turn passes whole rows. A wheel that is not cyclic stops at its ends.
	 */
	private void scrollWheel(float dy) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollOffset += dy;
		// The int cast truncates toward zero, so part of a row in either direction stays in
		// scrollOffset. Example: with itemHeight 40 and an offset of 95, steps is 2 and 15 px
		// remain.
		int steps = (int) (scrollOffset / itemHeight);
		if (steps != 0) {
			scrollOffset -= steps * itemHeight;
			changeItem(currentItem + steps);
		}
		// At an end of a non-cyclic wheel, any offset toward a missing item is dropped, so the
		// wheel cannot be pulled past its first or last item.
		if (!cyclic && ((currentItem == 0 && scrollOffset < 0) || (currentItem == count - 1 && scrollOffset > 0))) {
			scrollOffset = 0;
		}
		invalidate();
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		// Finds the nearest row boundary. Example with itemHeight 40: an offset of 25 rounds to
		// one row, so target is 40 and dy is 15; an offset of -15 rounds to 0, so dy is 15.
		int target = Math.round(scrollOffset / itemHeight) * itemHeight;
		int dy = Math.round(target - scrollOffset);
		// When less than half a pixel remains, the rest is applied at once instead of starting an
		// animation.
		if (dy == 0) {
			scrollWheel(target - scrollOffset);
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is false once the Scroller has finished and its last position was
		// taken, so nothing happens between gestures.
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		// Scroller positions count from 0, so only the step since the previous frame is applied.
		scrollWheel(y - lastScrollY);
		lastScrollY = y;
		if (scroller.isFinished()) {
			if (justifying) {
				justifying = false;
				// Lands exactly on the row the settle aimed at.
				scrollWheel(Math.round(scrollOffset / itemHeight) * itemHeight - scrollOffset);
			} else {
				// A finished fling is followed by a settle, so the wheel never comes to rest
				// between two items.
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even without an adapter, so they do not fall through to views
		// beneath.
		if (adapter == null) {
			return true;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			justifying = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking the vertical drag away from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		// For an up that ends a drag or a tap, the detector returns false and the wheel settles
		// here. After a fling it returns true, and computeScroll settles the wheel when the fling
		// ends.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private float getLabelWidth() {
		// The label width includes a gap of a quarter row between the value and the label.
		return label == null || label.length() == 0 ? 0 : valuePaint.measureText(label) + itemHeight / 4;
	}

	private float getValueWidth() {
		if (adapter == null) {
			return 0;
		}
		StringBuilder widest = new StringBuilder();
		// Measures a run of zeros as long as the adapter's maximum length, so the value column has
		// one fixed width whatever value shows.
		for (int i = adapter.getMaximumLength(); i > 0; i--) {
			widest.append('0');
		}
		return valuePaint.measureText(widest.toString());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the value column, the label, half a row of margin and the padding.
		// resolveSize then fits it to the parent's constraints.
		int width = (int) Math.ceil(getValueWidth() + getLabelWidth()) + itemHeight / 2
				+ getPaddingLeft() + getPaddingRight();
		// Tall enough for exactly visibleItems rows, which is why onDraw can centre the band on
		// the middle row.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The band is drawn before the empty check, so a wheel without items still shows it.
		canvas.drawRect(0, centerY - itemHeight / 2f, width, centerY + itemHeight / 2f, bandPaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}

		float valueWidth = getValueWidth();
		float left = getPaddingLeft()
				+ (width - getPaddingLeft() - getPaddingRight() - valueWidth - getLabelWidth()) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		// Centres the text on the band. ascent is negative, so subtracting the mean of ascent and
		// descent lowers the baseline by half the text height.
		float baseline = centerY - (fm.ascent + fm.descent) / 2f;

		// One row more than visible on each side, so rows slide in while the wheel turns.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index %= count;
				if (index < 0) {
					index += count;
				}
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			Paint paint = i == 0 ? valuePaint : itemPaint;
			// A growing scrollOffset moves every row up, which brings the rows below the centre
			// toward the band.
			float y = baseline + i * itemHeight - scrollOffset;
			// Each value is right-aligned in the value column, so digits of different widths line
			// up.
			canvas.drawText(text, left + valueWidth - paint.measureText(text), y, paint);
		}

		if (label != null && label.length() > 0) {
			// The label stays on the centre row's baseline and does not move with the rows.
			canvas.drawText(label, left + valueWidth + itemHeight / 4, baseline, valuePaint);
		}
	}
}
