/*
 * Stand-in for MuPDF's MuPDFCore (the native PDF library's document handle), which can't be had.
 * It hands on to Apache PDFBox: opens a PDF file by path, optionally with a password, counts its
 * pages, gives a page's size in points and renders a page into an android.graphics.Bitmap
 * (PDFRenderer draws a BufferedImage, whose pixels are copied with getRGB). A file locked with a
 * user password still opens: it then counts 0 pages and draws nothing until authenticatePassword
 * succeeds. Used by PdfDisplayView, MuPDFPageAdapter, PageView and MuPDFActivity.
 * Note: PDFBox needs java.awt, so this renders under the JVM (Robolectric), not on a device.
 */
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

public class MuPDFCore {
	private final File file;
	private PDDocument document;
	private PDFRenderer renderer;
	private boolean destroyed;

	/**
	 * Opens the PDF at filename. Throws when the file is missing or is not a PDF. A file that
	 * needs a user password opens locked (see authenticatePassword).
	 */
	public MuPDFCore(String filename, Context context) throws Exception {
		file = new File(filename);
		if (!file.isFile()) {
			throw new IOException("No such file: " + filename);
		}
		try {
			open(Loader.loadPDF(file));
		} catch (InvalidPasswordException locked) {
			document = null;
		}
	}

	private void open(PDDocument doc) {
		document = doc;
		renderer = new PDFRenderer(doc);
	}

	/**
	 * Unlocks a locked document with password; true when the document is (now) open. An already
	 * open document stays as it is and answers true.
	 */
	public synchronized boolean authenticatePassword(String password) {
		if (document != null) {
			return true;
		}
		if (destroyed) {
			return false;
		}
		try {
			open(Loader.loadPDF(file, password == null ? "" : password));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Number of pages, 0 while locked or after onDestroy. */
	public synchronized int countPages() {
		return document == null ? 0 : document.getNumberOfPages();
	}

	/** Size of page (0-based) in points as displayed, that is with the page rotation applied. */
	public synchronized PointF getPageSize(int page) {
		PDPage p = document.getPage(page);
		PDRectangle box = p.getCropBox();
		int rotation = ((p.getRotation() % 360) + 360) % 360;
		if (rotation == 90 || rotation == 270) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Renders page (0-based) at scale pixels per point (1 = 72 dpi) into a new ARGB_8888 bitmap.
	 * Returns null while locked, for a page out of range, or when rendering fails.
	 */
	public synchronized Bitmap drawPage(int page, float scale) {
		if (document == null || page < 0 || page >= document.getNumberOfPages() || scale <= 0) {
			return null;
		}
		try {
			BufferedImage image = renderer.renderImage(page, scale, ImageType.RGB);
			int w = image.getWidth();
			int h = image.getHeight();
			int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Closes the document; the core counts 0 pages afterwards. */
	public synchronized void onDestroy() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		document = null;
		renderer = null;
		destroyed = true;
	}
}
