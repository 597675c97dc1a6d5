package ael.external;

import ael.search.searchString;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.webkit.WebView;

/**
 * Starts or ends a search in the chapter shown by the reader.
 *
 * With a text, it stores search=true and searchText in "commonVariables", marks the text in the
 * page and reports the first hit to the reader (JavaScript bridge getRectValue), which opens that
 * page; the chapter is reloaded for that, and the reader's page-finished handler then marks the
 * text again because search is on. With null (or ""), it stores search=false and an empty
 * searchText and removes the marks from the page, leaving the reader on its page.
 */
public class SearchTask extends AsyncTask<Void, Void, Void> {
	Context con;
	String searchText;
	WebView web;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;

	public SearchTask(Context cont, String text, WebView webview) {
		con = cont;
		searchText = text;
		web = webview;
	}

	boolean searching() {
		return searchText != null && searchText.length() > 0;
	}

	@Override
	protected Void doInBackground(Void... params) {
		prefs_Common = con.getSharedPreferences("commonVariables", Context.MODE_PRIVATE);
		edit_Common = prefs_Common.edit();
		if (searching()) {
			edit_Common.putBoolean("search", true);
			edit_Common.putString("searchText", searchText);
		} else {
			edit_Common.putBoolean("search", false);
			edit_Common.putString("searchText", "");
		}
		edit_Common.commit();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (web != null) {
			String js;
			if (searching()) {
				js = searchString.searchCallingFun(searchText, true);
			} else {
				js = searchString.clearSearchFun();
			}
			web.loadUrl("javascript:(function(){" + js + "})()");
		}
		super.onPostExecute(result);
	}
}
