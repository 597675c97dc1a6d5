/*
 * Recolours the page in a WebView by loading a javascript: URL that sets text and background
 * colours on the document already shown.
 */
package ael.utility;

import android.webkit.WebView;

public class NightMode {

	
	
	public void nightMode(WebView web,String forgroundColor,String backgroundColor)
	
	{
		
String fc=forgroundColor;
String bc=backgroundColor;

		
		
		
		// Text colour goes on body and every p, span and div with 'important' priority; the
		// background colour goes on body only, so an element with its own background keeps it.
		// Both values pass into CSS unchanged, for example '#ffffff' or 'black'.
		String night = "javascript:(function(){" +
				"document.getElementsByTagName('body')[0].style.setProperty('color', '"+fc+"', 'important');" +
				"document.getElementsByTagName('body')[0].style.setProperty('background-color', '"+bc+"', 'important');" +
				"for( var i=0, ps=document.getElementsByTagName('p'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('color', '"+fc+"', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('span'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('color', '"+fc+"', 'important');}" +
		"for( var i=0, ps=document.getElementsByTagName('div'), len=ps.length; i < len; i++)" +
		"{ps[i].style.setProperty('color', '"+fc+"', 'important');}" +
		"})()";

		web.loadUrl(night);

	}
}
