/*
 * Stand-in for MuPDF's PageView (the view of one PDF page), which can't be had. An ImageView that
 * shows one page of a MuPDFCore as a bitmap fitted into the view. Rendering is lazy: nothing is
 * drawn until the view has a size; then a cheap low-resolution bitmap (half the fitting scale) is
 * rendered, and addHq() replaces it with one at the full fitting scale, which removeHq() drops
 * again. Rendering runs on the calling (UI) thread. Made by MuPDFPageAdapter; addHq/removeHq are
 * called from ReaderView's onSettle/onUnsettle overrides in PdfDisplayView and MuPDFActivity.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.ImageView;

public class PageView extends ImageView {
	/** Largest scale (pixels per point) a page is rendered at; 2 = 144 dpi. */
	private static final float MAX_SCALE = 2f;
	/** The low-resolution bitmap is rendered at this fraction of the fitting scale. */
	private static final float BASE_FRACTION = 0.5f;

	private final MuPDFCore core;
	private int page = -1;
	private PointF pageSize;
	private Bitmap base;
	private Bitmap hq;
	private boolean wantHq;
	/** View size the bitmaps were rendered for. */
	private int renderedWidth, renderedHeight;

	public PageView(Context context, MuPDFCore core) {
		super(context);
		this.core = core;
		setScaleType(ScaleType.FIT_CENTER);
	}

	/** Shows page (0-based) whose size in points is size; renders once the view has a size. */
	public void setPage(int page, PointF size) {
		if (page == this.page && base != null) {
			return;
		}
		this.page = page;
		this.pageSize = size;
		base = null;
		hq = null;
		wantHq = false;
		renderedWidth = renderedHeight = 0;
		setImageBitmap(null);
		setContentDescription("Page " + (page + 1));
		if (getWidth() > 0 && getHeight() > 0) {
			render();
		}
	}

	/** Renders the page at the full fitting scale and shows it (now, or once the view has a size). */
	public void addHq() {
		wantHq = true;
		if (hq == null && getWidth() > 0 && getHeight() > 0 && page >= 0) {
			hq = core.drawPage(page, fitScale());
			if (hq != null) {
				setImageBitmap(hq);
			}
		}
	}

	/** Drops the full-scale bitmap and shows the low-resolution one again. */
	public void removeHq() {
		wantHq = false;
		if (hq != null) {
			hq = null;
			setImageBitmap(base);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() != renderedWidth || getHeight() != renderedHeight || base == null) {
			render();
		}
	}

	private void render() {
		if (page < 0 || core == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		renderedWidth = getWidth();
		renderedHeight = getHeight();
		hq = null;
		base = core.drawPage(page, fitScale() * BASE_FRACTION);
		setImageBitmap(base);
		if (wantHq) {
			addHq();
		}
	}

	/** Pixels per point that fit the whole page into the view, at most MAX_SCALE. */
	private float fitScale() {
		float scale = Math.min(getWidth() / Math.max(1f, pageSize.x), getHeight() / Math.max(1f, pageSize.y));
		return Math.min(scale, MAX_SCALE);
	}
}
