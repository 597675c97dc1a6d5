/*
 * Stand-in for MuPDF's MuPDFPageAdapter (the adapter from a document to page views), which can't
 * be had. A BaseAdapter over a MuPDFCore: one item per page, each shown by a PageView. Made by
 * PdfDisplayView and MuPDFActivity for their ReaderView.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore core;

	/** core may be null (a file that failed to open): the adapter is then empty. */
	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.context = context;
		this.core = core;
	}

	/** The page count; read again at every layout, so it grows once a locked core is unlocked. */
	@Override
	public int getCount() {
		return core == null ? 0 : core.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A PageView showing page position (0-based), reusing convertView when it is a PageView. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageView pageView = convertView instanceof PageView ? (PageView) convertView
				: new PageView(context, core);
		pageView.setPage(position, core.getPageSize(position));
		return pageView;
	}
}
