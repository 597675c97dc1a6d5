/*
 * Sets the font family of the page shown in a WebView by loading a javascript: URL that runs once
 * in the current document.
 */
package ael.utility;

import android.webkit.WebView;

public class FontChange {

	public void changeFont(WebView web, String fontname)
	{


		// Applies the name with 'important' priority to body and to every p, span and div, so it
		// wins over stylesheet rules on those elements; with fontname 'serif' each call reads
		// setProperty('font-family', 'serif', 'important').
		String family = "javascript:(function(){" +
				"document.getElementsByTagName('body')[0].style.setProperty('font-family', '" +fontname+ "', 'important');" +
				"for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('font-family', '" + fontname + "', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('span'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('font-family', '" +fontname+ "', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('font-family', '" +fontname+ "', 'important');}" +
		
		"})()";

		web.loadUrl(family);

	}

}
