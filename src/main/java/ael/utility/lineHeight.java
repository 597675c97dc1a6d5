/*
 * Sets a line height of 2.0em, with 'important' priority, on the body and on every p, span and div
 * of the page in a WebView.
 */
package ael.utility;

import android.webkit.WebView;

public class lineHeight {

	public void changeLineHeight(WebView web)
	{
		// The script styles only the elements present when it runs, so content inserted afterwards
		// keeps its own line height; since em is relative, each element's spacing scales with its
		// own font size.
		String line = "javascript:(function(){" +
					"var d=document.getElementsByTagName('body')[0];"+
					"d.style.setProperty('line-height', '2.0em', 'important');"+	
				"for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('line-height', '2.0em', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('span'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('line-height', '2.0em', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('line-height', '2.0em', 'important');}" +
		"})()";

		web.loadUrl(line);
	}
	
}
