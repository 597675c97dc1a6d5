/*
 * Stand-in for MuPDF's ReaderView (the document view that pages through an adapter's views),
 * which can't be had. An AdapterView that shows one view of its Adapter at a time, filling itself,
 * and moves to the next or previous one on a horizontal fling, on a horizontal swipe longer than a
 * third of its width, or on a tap in its left or right quarter. Views are made by the adapter only
 * when they are to be shown; the ones just left (the shown view's neighbours) are kept for a
 * quick way back, older ones are handed back to the adapter as convertView.
 * Hooks for subclasses: onMoveToChild(index) when the displayed index changes, onSettle(view) once
 * the displayed view has been laid out, onUnsettle(view) when it stops being the settled one.
 * Used by PdfDisplayView (anonymous subclass, setAdapter, getDisplayedViewIndex) and MuPDFActivity.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

import java.util.ArrayDeque;

public class ReaderView extends AdapterView<Adapter> {
	/** Views further than this from the displayed index are given up. */
	private static final int KEEP_RADIUS = 1;

	private Adapter adapter;
	private int current;
	/** Views made for an index, the displayed one and its recent neighbours. */
	private final SparseArray<View> views = new SparseArray<View>();
	/** Given-up views, offered to the adapter as convertView. */
	private final ArrayDeque<View> spare = new ArrayDeque<View>();
	/** The child now in the layout. */
	private View shown;
	private View settled;
	private boolean settlePending;

	private final GestureDetector detector;
	private final int touchSlop;
	private float downX, downY;
	private boolean flung, dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetViews();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			resetViews();
			requestLayout();
		}
	};

	private final Runnable settle = new Runnable() {
		@Override
		public void run() {
			if (shown != null && shown == views.get(current) && settled != shown) {
				settled = shown;
				onSettle(shown);
			}
		}
	};

	public ReaderView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new Gestures());
	}

	// ---- adapter and index

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/** Shows the adapter's views from index 0; views of an earlier adapter are dropped. */
	@Override
	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		resetViews();
		spare.clear();
		adapter = newAdapter;
		current = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public int getDisplayedViewIndex() {
		return current;
	}

	/** Shows the view at index i (kept within the adapter's range once it has items). */
	public void setDisplayedViewIndex(int i) {
		int count = getCount();
		if (count > 0) {
			i = Math.max(0, Math.min(i, count - 1));
		}
		if (i == current) {
			return;
		}
		unsettle();
		current = i;
		onMoveToChild(i);
		requestLayout();
		invalidate();
	}

	public void moveToNext() {
		if (current + 1 < getCount()) {
			setDisplayedViewIndex(current + 1);
		}
	}

	public void moveToPrevious() {
		if (current > 0) {
			setDisplayedViewIndex(current - 1);
		}
	}

	/** The view now displayed, or null before the first layout. */
	@Override
	public View getSelectedView() {
		return shown;
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	// ---- hooks for subclasses

	/** Called when the displayed index changes to i. */
	protected void onMoveToChild(int i) {
	}

	/** Called once the displayed view v has been laid out and stays. */
	protected void onSettle(View v) {
	}

	/** Called when v, the settled view, is about to be left or replaced. */
	protected void onUnsettle(View v) {
	}

	private void unsettle() {
		removeCallbacks(settle);
		if (settled != null) {
			View v = settled;
			settled = null;
			onUnsettle(v);
		}
	}

	private void resetViews() {
		unsettle();
		for (int k = 0; k < views.size(); k++) {
			spare.add(views.valueAt(k));
		}
		views.clear();
		if (shown != null) {
			removeViewInLayout(shown);
			shown = null;
		}
		while (spare.size() > 2) {
			spare.poll();
		}
	}

	// ---- measure and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = getResources().getDisplayMetrics().widthPixels;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = getResources().getDisplayMetrics().heightPixels;
		}
		setMeasuredDimension(w, h);
		if (shown != null) {
			shown.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getCount();
		if (count == 0) {
			if (shown != null) {
				unsettle();
				removeViewInLayout(shown);
				shown = null;
			}
			return;
		}
		current = Math.max(0, Math.min(current, count - 1));
		View v = views.get(current);
		if (v == null) {
			v = adapter.getView(current, spare.poll(), this);
			views.put(current, v);
		}
		if (v != shown) {
			if (shown != null) {
				removeViewInLayout(shown);
			}
			shown = v;
			addViewInLayout(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
			settlePending = true;
		}
		// Keep only the displayed view and its neighbours.
		for (int k = views.size() - 1; k >= 0; k--) {
			if (Math.abs(views.keyAt(k) - current) > KEEP_RADIUS) {
				spare.add(views.valueAt(k));
				views.removeAt(k);
			}
		}
		while (spare.size() > 2) {
			spare.poll();
		}
		int w = right - left;
		int h = bottom - top;
		v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		if (settlePending || settled != v) {
			settlePending = false;
			removeCallbacks(settle);
			post(settle);
		}
	}

	// ---- touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			flung = false;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
				dragging = true;
			}
			if (dragging && shown != null && !flung) {
				boolean canGo = dx < 0 ? current + 1 < getCount() : current > 0;
				shown.setTranslationX(canGo ? dx : dx / 4);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (shown != null) {
				shown.setTranslationX(0);
			}
			float dx = event.getX() - downX;
			float dy = event.getY() - downY;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && !flung && dragging
					&& Math.abs(dx) > getWidth() / 3f && Math.abs(dx) > Math.abs(dy)) {
				if (dx < 0) {
					moveToNext();
				} else {
					moveToPrevious();
				}
			}
			dragging = false;
			break;
		}
		}
		return true;
	}

	private class Gestures extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			float dx = e1 == null ? velocityX : e2.getX() - e1.getX();
			if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(dx) > touchSlop) {
				flung = true;
				if (shown != null) {
					shown.setTranslationX(0);
				}
				if (velocityX < 0) {
					moveToNext();
				} else {
					moveToPrevious();
				}
				return true;
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float w = getWidth();
			if (e.getX() < w / 4) {
				moveToPrevious();
				return true;
			}
			if (e.getX() > w * 3 / 4) {
				moveToNext();
				return true;
			}
			return false;
		}
	}
}
