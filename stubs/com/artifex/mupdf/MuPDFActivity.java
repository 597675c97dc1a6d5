/*
 * Stand-in for MuPDF's MuPDFActivity (the library's PDF viewer screen), which can't be had. Opens
 * the PDF named by the intent's data (a plain file path as ThumbnailView and GridViewPage pass it)
 * with a MuPDFCore and shows its pages one at a time in a ReaderView over a MuPDFPageAdapter:
 * swipe, fling or tap a side edge to turn the page. A bar on top shows the "bookname" extra (or
 * the file name) and the page number. Views are built in code; no app resources are used.
 * Declared in the app's manifest.
 */
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class MuPDFActivity extends Activity {
	private MuPDFCore core;
	private ReaderView docView;
	private TextView pageLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String filePath = pathOf(intent.getData());
		if (filePath != null) {
			core = openCore(filePath);
		}
		if (core == null) {
			Toast.makeText(this, "Cannot open document", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		OutlineActivityData.set(null);

		String title = intent.getStringExtra("bookname");
		if (TextUtils.isEmpty(title)) {
			title = new File(filePath).getName();
		}
		buildViews(title);

		showDocument();
	}

	private void buildViews(String title) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.DKGRAY);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.BLACK);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		pageLabel = new TextView(this);
		pageLabel.setTextColor(Color.WHITE);
		pageLabel.setGravity(Gravity.END);
		bar.addView(pageLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		docView = new ReaderView(this) {
			@Override
			protected void onMoveToChild(int i) {
				updatePageLabel(i);
			}

			@Override
			protected void onSettle(View v) {
				((PageView) v).addHq();
			}

			@Override
			protected void onUnsettle(View v) {
				((PageView) v).removeHq();
			}
		};

		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(docView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private void showDocument() {
		docView.setAdapter(new MuPDFPageAdapter(this, core));
		updatePageLabel(docView.getDisplayedViewIndex());
	}

	private void updatePageLabel(int index) {
		int count = core == null ? 0 : core.countPages();
		pageLabel.setText(count == 0 ? "" : (index + 1) + " / " + count);
	}

	/** The file the Uri names: the plain path that the app passes to Uri.parse. */
	private String pathOf(Uri uri) {
		return uri == null ? null : uri.toString();
	}

	private MuPDFCore openCore(String path) {
		try {
			return new MuPDFCore(path, this);
		} catch (Exception e) {
			System.out.println("Cannot open " + path + ": " + e);
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		if (core != null) {
			core.onDestroy();
			core = null;
		}
		super.onDestroy();
	}
}
