/*
 * Stand-in for MuPDF's OutlineActivityData (the shared state of the document outline screen),
 * which can't be had. Only the static set() that PdfDisplayView and MuPDFActivity call when a new
 * file opens, to drop the outline state of the previous one; there is no outline screen here.
 */
package com.artifex.mupdf;

public class OutlineActivityData {
	private static OutlineActivityData singleton;

	public static void set(OutlineActivityData d) {
		singleton = d;
	}
}
