package minodex.lektz;
import ael.bookmark.CheckBookmarkedPage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
public class PageDisplaySplit extends Activity {
	int width;
	SharedPreferences prefs;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	CheckBookmarkedPage checkbookmark;
	Button bookmark_but;
	ProgressDialog progdialog;
	int height;
	static int redBookChpInx;
	static int redBookPgNo = 0;
	public static String links[];
	int columnGap;

	int PageCount = 0;
	boolean pageBack = false;
	WebView web;
	boolean loaded = false;
	boolean pageBackIndicator = true;
	boolean pagedelay = false;

	public static MediaPlayer mp;

	/*
	 * Bridge called from page scripts. Each message holds chapter name, book
	 * name, media number and media path, separated by "/////".
	 */
	public class JavaScriptInterface {
		Context mContext;

		JavaScriptInterface(Context c) {
			mContext = c;
		}

		public void showToast(String web) {
			// Each call splits the message again; fewer than three "/////" separators makes index
			// 3 out of range and the call throws.
			pinchZoom("img", web.split("/////")[3], "aelvideo",
					web.split("/////")[0], web.split("/////")[2],
					web.split("/////")[1]);
		}

		public void showToastAudio(String web) {
			pinchZoom("img", web.split("/////")[3], "aelaudio",
					web.split("/////")[0], web.split("/////")[2],
					web.split("/////")[1]);
		}

		public void showToastImage(String web) {
			pinchZoom("img", web.split("/////")[3], "aelimage",
					web.split("/////")[0], web.split("/////")[2],
					web.split("/////")[1]);
		}
	}

	public static int currentPageIndex = 1;
	boolean longPress = false;
	boolean menuClick = false;

	/*
	 * Turns swipes and edge taps into page changes; at the first or last page
	 * of a chapter it moves to the previous or next chapter.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			prefs_Common = getSharedPreferences("commonVariables",
					Activity.MODE_PRIVATE);
			prefs = getSharedPreferences("Key", Activity.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				edit_Common.putString("addnotedetails", "").commit();
				if (loaded) {
					if (progdialog.isShowing())
						progdialog.dismiss();
					// A rightward fling needs more than 100 pixels of travel and more than 200
					// pixels per second of horizontal speed; shorter or slower moves change
					// nothing.
					if ((e2.getX() - e1.getX()) > 100
							&& Math.abs(velocityX) > 200) {
						// Any page turn clears the playing video number and stops audio first, so
						// media from the page being left does not keep running.
						edit_Common.putInt("cntPlayingVideoNum", 0).commit();
						if (prefs_Common.getBoolean("playAudio", false)) {
							edit_Common.putBoolean("playAudio", false)
									.commit();
							if (mp != null) {
								mp.stop();
								mp.reset();
							}
						}
						// With "arabic" set, a rightward fling moves forward and a leftward one
						// moves back, mirroring the left-to-right order below.
						if (prefs_Common.getBoolean("arabic", false)) {
							if (currentPageIndex < PageCount) {
								goToPage(++currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								// The last chapter is links.length - 1, so a forward move past the
								// final page of the last chapter does nothing.
								if (prefs_Common.getInt("index", 0) < links.length - 1) {
									// The view is hidden before the chapter reload so the old
									// chapter is not seen while the new one is laid out; the
									// posted message 0 runs on the handler.
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									// The preferences are read again so the chapter index is taken
									// from the stored value, not from an earlier copy.
									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index++;
									edit_Common
											.putBoolean("search", false)
											.commit();
									edit_Common.putInt("index", index)
											.commit();
									// PageCount is zeroed until PageCountTask measures the new
									// chapter; until then currentPageIndex < PageCount is false
									// for any index of one or more.
									PageCount = 0;
									webview_reload();
									setChapterName();

									currentPageIndex = 1;
									new PageCountTask().execute();
								}
							}
						} else {
							System.out.println("1");
							if (currentPageIndex > 1) {
								System.out.println("2");
								goToPage(--currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								// Chapter index 0 is the first chapter, so a backward move from
								// its page 1 does nothing.
								if (prefs_Common.getInt("index", 0) > 0) {
									System.out.println("3");
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									// A backward chapter change goes through PageBackTask with
									// pagedelay set, which is expected to open the previous
									// chapter at its end rather than at page 1.
									pageBackIndicator = true;
									pageBack = false;

									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index--;
									edit_Common
											.putBoolean("search", false)
											.commit();
									edit_Common.putInt("index", index)
											.commit();
									PageCount = 0;
									webview_reload();
									setChapterName();
									pagedelay = true;
									new PageBackTask().execute();

								}
							}
						}
					} else if ((e1.getX() - e2.getX()) > 100
							&& Math.abs(velocityX) > 200) {
						edit_Common.putInt("cntPlayingVideoNum", 0).commit();
						if (prefs_Common.getBoolean("playAudio", false)) {
							edit_Common.putBoolean("playAudio", false)
									.commit();
							if (mp != null) {
								mp.stop();
								mp.reset();
							}
						}
						if (prefs_Common.getBoolean("arabic", false)) {
							if (currentPageIndex > 1) {
								goToPage(--currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								if (prefs_Common.getInt("index", 0) > 0) {
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									pageBackIndicator = true;
									pageBack = false;

									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index--;
									edit_Common.putInt("index", index)
											.commit();
									edit_Common
											.putBoolean("search", false)
											.commit();
									PageCount = 0;
									webview_reload();
									setChapterName();
									pagedelay = true;
									new PageBackTask().execute();
								}
							}
						} else {
							if (currentPageIndex < PageCount) {
								goToPage(++currentPageIndex, false);
								checkbookmark.changeButtonBackground(
										bookmark_but, PageCount,
										currentPageIndex);
								overall_progress_update();
							} else {
								if (prefs_Common.getInt("index", 0) < links.length - 1) {
									web.setVisibility(View.INVISIBLE);
									new Thread() {
										public void run() {
											handler.sendEmptyMessage(0);
										}
									}.start();
									prefs_Common = getSharedPreferences(
											"commonVariables",
											Activity.MODE_PRIVATE);
									edit_Common = prefs_Common.edit();
									int index = prefs_Common.getInt(
											"index", 0);
									index++;
									edit_Common.putInt("index", index)
											.commit();
									edit_Common
											.putBoolean("search", false)
											.commit();
									// Only this forward path and the matching tap path record the
									// new chapter with page 1 and reset columnGap; the other
									// forward paths leave them unchanged.
									redBookChpInx = prefs_Common.getInt(
											"index", 0);
									redBookPgNo = 1;
									columnGap = 0;
									PageCount = 0;
									webview_reload();
									setChapterName();

									currentPageIndex = 1;
									new PageCountTask().execute();
								}
							}
						}
					}
				}

			} catch (Exception e) {
			}
			// Returning false leaves the fling unconsumed.
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

			super.onLongPress(e);
			// The flag is only ever set here, never cleared, so it stays true after the first long
			// press.
			if (longPress == false) {
				longPress = true;
			}
		}

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			// A tap counts as a right-edge tap when it is in the rightmost 160 pixels, below 80
			// pixels from the top and above 70 pixels from the bottom; taps in those top and
			// bottom bands, or while menuClick is set, turn no page.
			if (ev.getX() > width - 160 && ev.getX() < width && ev.getY() > 80
					&& ev.getY() < height - 70 && menuClick == false) {
				// Unlike onFling, this uses prefs_Common and edit_Common as left by earlier calls;
				// if no fling has run yet they may still be unset.
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}
				}
				// Taps follow "settingrtlon", not the "arabic" key used for flings, so the two
				// gestures can disagree about direction.
				if (prefs_Common.getBoolean("settingrtlon", false)) {
					System.out.println("Inside rtl false");
					if (currentPageIndex < PageCount) {
						goToPage(++currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) < links.length - 1) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index++;
							edit_Common.putBoolean("search", false).commit();
							edit_Common.putInt("index", index).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();

							currentPageIndex = 1;
							new PageCountTask().execute();
						}
					}
				} else {
					System.out.println("Inside else sss");
					if (currentPageIndex > 1) {
						goToPage(--currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) > 0) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							pageBackIndicator = true;
							pageBack = false;
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index--;
							edit_Common.putInt("index", index).commit();
							edit_Common.putBoolean("search", false).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();
							pagedelay = true;
							new PageBackTask().execute();
						}
					}
				}
			} else if (ev.getX() <= 130 && ev.getY() > 80
					&& ev.getY() < height - 70 && menuClick == false) {
				edit_Common.putInt("cntPlayingVideoNum", 0).commit();
				if (prefs_Common.getBoolean("playAudio", false)) {
					edit_Common.putBoolean("playAudio", false).commit();
					if (mp != null) {
						mp.stop();
						mp.reset();
					}
				}
				if (prefs_Common.getBoolean("settingrtlon", false)) {
					if (currentPageIndex > 1) {
						goToPage(--currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) > 0) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							pageBackIndicator = true;
							pageBack = false;
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index--;
							edit_Common.putInt("index", index).commit();
							edit_Common.putBoolean("search", false).commit();
							PageCount = 0;
							webview_reload();
							setChapterName();
							pagedelay = true;
							new PageBackTask().execute();
						}
					}
				} else {
					if (currentPageIndex < PageCount) {
						goToPage(++currentPageIndex, false);
						checkbookmark.changeButtonBackground(bookmark_but,
								PageCount, currentPageIndex);
						overall_progress_update();
					} else {
						if (prefs_Common.getInt("index", 0) < links.length - 1) {
							web.setVisibility(View.INVISIBLE);
							new Thread() {
								public void run() {
									handler.sendEmptyMessage(0);
								}
							}.start();
							prefs_Common = getSharedPreferences(
									"commonVariables", Activity.MODE_PRIVATE);
							edit_Common = prefs_Common.edit();
							int index = prefs_Common.getInt("index", 0);
							index++;

							edit_Common.putInt("index", index).commit();
							// The index is read back just after its commit, so redBookChpInx holds
							// the new chapter.
							redBookChpInx = prefs_Common.getInt("index", 0);

							edit_Common.putBoolean("search", false).commit();
							redBookPgNo = 1;
							columnGap = 0;
							PageCount = 0;

							webview_reload();
							setChapterName();
							currentPageIndex = 1;
							new PageCountTask().execute();
						}
					}
				}
			}
			// Every tap is reported as consumed, including taps outside both edge zones.
			return true;
		}
	}

}
