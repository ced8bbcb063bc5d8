/*
 * Draws a vertical wheel of adapter items around a centre band and turns it by touch. Drags from
 * the GestureDetector go straight into doScroll. A fling starts a Scroller that animationHandler
 * polls every FRAME_DELAY ms, and when motion stops, justify animates the leftover offset back to
 * a whole item. scrollingOffset is the pixel shift of the drawn rows from rest. doScroll turns
 * each full itemHeight of it into a change of currentItem through setCurrentItem, which notifies
 * the listeners. setAdapter must be called before setCurrentItem.
 */
package com.rensavio.client.juju.pickdatatime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view: shows the items of a WheelAdapter in a vertical wheel, the current item in
 * the middle. Drag or fling to turn it; it stops on a whole item.
 */
public class WheelView extends View {
	/** Scrolling duration of the justify animation */
	private static final int SCROLLING_DURATION = 400;
	/** Minimum delta for scrolling */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	/** Default count of visible items */
	private static final int DEF_VISIBLE_ITEMS = 5;

	/** Delay between animation steps (ms) */
	private static final int FRAME_DELAY = 16;

	/**
	 * Codes for animationHandler: MESSAGE_SCROLL steps a fling and then justifies, and
	 * MESSAGE_JUSTIFY steps the settling animation and then finishes.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint centerPaint;
	/**
	 * Row height in pixels, 2.2 times the text size. Every offset and scroll range is measured in
	 * it.
	 */
	private int itemHeight;

	private boolean isScrollingPerformed;
	/**
	 * Pixel shift of the rows from rest. A positive value moves rows down and reveals earlier
	 * items. doScroll keeps it within one itemHeight of zero.
	 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * Last Scroller Y read by animationHandler. Its difference from the next Y is the delta handed
	 * to doScroll.
	 */
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	private void initData(Context context) {
		// 18sp converted to pixels for the current display density.
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(0xFF999999);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(0xFF333333);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		centerPaint = new Paint();
		centerPaint.setColor(0x2A3DB4F0);
		itemHeight = (int) (textSize * 2.2f);

		gestureDetector = new GestureDetector(context, gestureListener);
		// Long press is turned off so that a finger held still does not stop the detector from
		// reporting later scrolls.
		gestureDetector.setIsLongpressEnabled(false);
		// DecelerateInterpolator makes the justify animation slow down as it reaches the item.
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	/**
	 * Sets the adapter; the current item is kept, or moved to the last item when the new adapter
	 * has fewer items.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An adapter with no items leaves currentItem at -1, and onDraw then draws only the centre
		// band.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		// Any leftover drag offset is dropped so the new items are drawn at rest.
		scrollingOffset = 0;
		// requestLayout is needed because onMeasure takes the width from the adapter's maximum
		// length.
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item without animation; the changing listeners are told.
	 */
	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Cyclic mode wraps any index into range. With 10 items, -1 becomes 9 and 12
				// becomes 2, and the added count turns Java's negative remainder positive.
				// Non-cyclic mode ignores an out-of-range index.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		// The offset is reset even when the index does not change, so doScroll saves it before
		// calling here and restores the remainder afterwards.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners are told the old and new index only on a real change, in the order they
			// were added.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits the widest item plus two widths of the character '0'. Without an adapter
		// it assumes two characters.
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		int width = (int) (itemsPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		// The height fits visibleItems rows, five by default. resolveSize lets an exact or at-most
		// spec from the parent override both sizes.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center = getHeight() / 2;
		// The selection band is one itemHeight tall, centred vertically, and drawn even when there
		// are no items.
		canvas.drawRect(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// Moving the baseline by half of -(ascent+descent) centres the text on y instead of
		// sitting it on y.
		float baseShift = -(fm.ascent + fm.descent) / 2;
		// One extra row above and below the visible ones is drawn so a row sliding in during a
		// scroll is already painted. With 5 visible rows, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Row i sits i itemHeights from the centre plus scrollingOffset, so a positive offset
			// pushes every row down.
			float y = center + i * itemHeight + scrollingOffset + baseShift;
			// Only the row at i = 0 uses the bold, darker paint, even while the offset moves it
			// off the band.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, i == 0 ? valuePaint : itemsPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			// Touches are consumed but ignored until an adapter is set.
			return true;
		}
		// GestureDetector reports ACTION_UP as handled only when onFling ran. So after a plain
		// drag or a tap, justify settles the wheel here, while a fling justifies itself when its
		// Scroller ends.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch during an animation stops the Scroller and drops pending frames, so the
			// finger takes over from the current offset.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
			}
			// Returning true from onDown is what lets the detector report the scrolls and flings
			// that follow.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous position minus the new one. Dragging down gives a negative
			// distance, and negating it gives a positive delta that reveals earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			if (isCyclic) {
				// In cyclic mode the Scroller starts at 0 with a huge range, since only the change
				// in Y between frames matters.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			} else {
				// position in pixels: a positive offset shows earlier items
				lastScrollY = currentItem * itemHeight - scrollingOffset;
				// A non-cyclic fling is bounded to positions 0 through (count-1)*itemHeight, so it
				// stops at the first or last item. With 10 items of 50 px, the range is 0 to 450.
				scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, 0,
						(adapter.getItemsCount() - 1) * itemHeight);
			}
			// setNextMessage clears pending messages first, so only one animation loop runs at a
			// time.
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/**
	 * Moves the wheel by delta pixels (positive: towards the earlier items).
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole rows change the item. With
		// itemHeight 50, an offset of 120 gives 2 steps, moves two items earlier and leaves 20.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the first item, steps is cut to the rows actually moved. From item 1 with offset
			// 120, steps becomes 1, and the 70 px left over is clamped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			// At the last item, steps is likewise cut so pos stops at count - 1, and the leftover
			// offset is clamped below.
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		// setCurrentItem zeroes scrollingOffset, so the value is saved here and the remainder
		// restored after the call.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * itemHeight;
		// In the example above, the 70 px remainder at the first item is clamped to 50.
		if (!isCyclic) {
			// at either end the wheel gives at most one item of slack
			scrollingOffset = Math.max(-itemHeight, Math.min(itemHeight, scrollingOffset));
		}
		invalidate();
	}

	private Handler animationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// computeScrollOffset moves the Scroller to the current time before its Y is read.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// The delta is the last Y minus the current Y, so a rising Y turns the wheel toward
			// later items.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// scrolling is not finished when it comes to the final Y, so finish it manually
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				// While the Scroller runs, the same message is re-sent every FRAME_DELAY ms, about
				// 60 frames a second.
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				// A finished fling is followed by justify so the wheel rests on a whole item. A
				// finished justify ends the scroll.
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Turns the wheel to the nearest whole item.
	 */
	private void justify() {
		// justify restarts the Scroller from Y 0, so lastScrollY must be 0 for the first frame's
		// delta to be measured from there.
		lastScrollY = 0;
		int offset = scrollingOffset;
		// canMove tells whether a neighbour exists in the direction of the offset. A positive
		// offset needs an earlier item, and a negative one needs a later item.
		boolean canMove = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
		if ((isCyclic || canMove) && Math.abs(offset) > itemHeight / 2) {
			// Past half a row, the target becomes the neighbour. With itemHeight 50, an offset of
			// 30 becomes -20, and the Scroller's Y falling by 20 adds 20, reaching 50 and one
			// earlier item. An offset of 20 is left as is and scrolled back to 0.
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		// Offsets of 1 px or less are not animated. finishScrolling simply drops them.
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void startScrolling() {
		isScrollingPerformed = true;
	}

	private void finishScrolling() {
		// Zeroing the offset drops any small remainder, so the wheel always ends exactly on
		// currentItem.
		scrollingOffset = 0;
		invalidate();
		isScrollingPerformed = false;
	}
}
