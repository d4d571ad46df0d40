/*
 * Lays out an adapter's rows left to right at their measured widths and scrolls them sideways by
 * one pixel offset, scrollOffset. Touches go through a GestureDetector: drags shift the offset,
 * flings hand it to a Scroller that computeScroll reads each frame, and a tap finds the row under
 * it. Each offset change only requests layout; onLayout builds one child per row when the counts
 * differ, applies any pending selection, places children at their running x minus the offset, then
 * reports the visible rows to the scroll listener.
 */
package com.torrirel.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its rows out side by side and scrolls sideways; a tap on a row is an item
 * click.
 */
public class HorzListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollOffset;
	private int pendingSelection = -1;
	private final Scroller scroller;
	private final GestureDetector gestures;
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * Dropping all children makes the next onLayout rebuild every row from the adapter, since it
	 * only recreates children when the counts differ; an invalidation is handled the same way.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			removeAllViewsInLayout();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorzListView(Context context) {
		this(context, null);
	}

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling when a finger lands; returning true lets the detector go
				// on to report scrolls, flings and taps.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollBy((int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// The velocity is negated because a leftward fling (negative vx) must raise the
				// offset; the fling is bounded to 0..maxOffset().
				scroller.fling(scrollOffset, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Children are added in adapter order, so the child index i is also the
					// adapter position.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the given row to the left edge. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).getRight() > 0) {
				return i;
			}
		}
		return 0;
	}

	/** After each layout the listener hears which rows are on screen; its view argument is null. */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setFriction(float friction) {
		scroller.setFriction(friction);
	}

	/** Rows are laid out at their measured widths, so the scroll bar is always exact. */
	public void setSmoothScrollbarEnabled(boolean enabled) {
	}

	private int contentWidth() {
		// Children sit at their content x minus scrollOffset, so adding it back gives the full
		// width; e.g. three 200-pixel rows give 600 and, in a 450-pixel view, maxOffset 150. With
		// no children it is 0, so nothing scrolls before the first layout.
		return getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + scrollOffset;
	}

	private int maxOffset() {
		return Math.max(0, contentWidth() - getWidth());
	}

	private void scrollBy(int dx) {
		scrollOffset = Math.max(0, Math.min(maxOffset(), scrollOffset + dx));
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrX();
			requestLayout();
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		int height = bottom - top;
		if (getChildCount() != adapter.getCount()) {
			removeAllViewsInLayout();
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams() == null
						? new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT) : child.getLayoutParams();
				addViewInLayout(child, -1, params, true);
				// A positive layout width is used exactly, otherwise the row picks its own width;
				// the height is always forced to this view's height.
				child.measure(params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			int x = 0;
			// The offset becomes the summed width of the rows before the selected one, e.g.
			// position 2 of 200-pixel rows gives 400; a position out of range stays pending.
			for (int i = 0; i < pendingSelection; i++) {
				x += getChildAt(i).getMeasuredWidth();
			}
			scrollOffset = x;
			pendingSelection = -1;
		}
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		if (scrollListener != null) {
			int first = getFirstVisiblePosition();
			int visible = 0;
			// Counts rows from the first one whose right edge is past 0 up to the last one
			// starting before this view's right edge.
			for (int i = first; i < getChildCount() && getChildAt(i).getLeft() < getWidth(); i++) {
				visible++;
			}
			scrollListener.onScroll(null, first, visible, getChildCount());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only move events the detector consumed are taken from the children, so a down still
		// reaches them.
		return gestures.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}
}
