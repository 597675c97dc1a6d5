package ael.search;

/**
 * Builds the JavaScript that marks a search text in the chapter shown by the reader. The result is
 * plain statements, meant to be put inside "javascript:(function(){ ... })()", as the reader's
 * page-finished handler does after its column layout script.
 */
public class searchString {

	/** Class of the span that marks each occurrence; lets a later run find and remove the marks. */
	static final String MARK_CLASS = "aelsearchmark";

	/**
	 * Marks every occurrence of searchText (case is ignored) with a yellow background. It does not
	 * report the first hit: the reader runs this after every load of the chapter while a search is
	 * on, and a report from here would make it reload the chapter again and again.
	 */
	public static String searchCallingFun(String searchText) {
		return searchCallingFun(searchText, false);
	}

	/**
	 * As above; with reportFirstHit the script then calls the bridge window.interface.getRectValue
	 * with the position of the first occurrence, as "x:LEFT,y:TOP,w:WIDTH,h:HEIGHT" (whole CSS pixels
	 * from the left and top of the laid out chapter, with any page shift of the body taken out). The
	 * reader takes LEFT, divides it by its column width and opens that page. No call is made when
	 * the text is not found.
	 */
	public static String searchCallingFun(String searchText, boolean reportFirstHit) {
		StringBuilder js = new StringBuilder();
		js.append("try{");
		js.append(clearMarks());
		js.append("var aelq='").append(jsString(searchText)).append("'.toLowerCase();");
		js.append("var aelfirst=null;");
		js.append("if(aelq.length>0&&document.body){");
		// collect the text nodes first: the tree changes while they are replaced
		js.append("var aelwalker=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false);");
		js.append("var aelnodes=[];var aeln;");
		js.append("while((aeln=aelwalker.nextNode())){");
		js.append("var aelpn=aeln.parentNode.nodeName.toLowerCase();");
		js.append("if(aelpn!='script'&&aelpn!='style'&&aelpn!='title'){aelnodes.push(aeln);}");
		js.append("}");
		js.append("for(var aeli=0;aeli<aelnodes.length;aeli++){");
		js.append("var aelt=aelnodes[aeli];var aeltxt=aelt.nodeValue;var aellow=aeltxt.toLowerCase();");
		js.append("var aelpos=aellow.indexOf(aelq);");
		js.append("if(aelpos<0){continue;}");
		js.append("var aelfrag=document.createDocumentFragment();var aellast=0;");
		js.append("while(aelpos>=0){");
		js.append("if(aelpos>aellast){aelfrag.appendChild(document.createTextNode(aeltxt.substring(aellast,aelpos)));}");
		js.append("var aels=document.createElement('span');aels.className='").append(MARK_CLASS).append("';");
		js.append("aels.style.backgroundColor='yellow';");
		js.append("aels.appendChild(document.createTextNode(aeltxt.substring(aelpos,aelpos+aelq.length)));");
		js.append("aelfrag.appendChild(aels);");
		js.append("if(aelfirst==null){aelfirst=aels;}");
		js.append("aellast=aelpos+aelq.length;aelpos=aellow.indexOf(aelq,aellast);");
		js.append("}");
		js.append("if(aellast<aeltxt.length){aelfrag.appendChild(document.createTextNode(aeltxt.substring(aellast)));}");
		js.append("aelt.parentNode.replaceChild(aelfrag,aelt);");
		js.append("}");
		js.append("}");
		if (reportFirstHit) {
			js.append("if(aelfirst!=null){");
			// the reader turns pages by shifting the body; measure without that shift
			js.append("var aelbody=document.getElementsByTagName('body')[0];");
			js.append("var aelwt=aelbody.style.webkitTransform;var aeltt=aelbody.style.transform;");
			js.append("aelbody.style.webkitTransform='none';aelbody.style.transform='none';");
			js.append("var aelr=aelfirst.getBoundingClientRect();");
			js.append("var aelx=Math.max(0,Math.round(aelr.left+window.pageXOffset));");
			js.append("var aely=Math.max(0,Math.round(aelr.top+window.pageYOffset));");
			js.append("aelbody.style.webkitTransform=aelwt;aelbody.style.transform=aeltt;");
			js.append("window.interface.getRectValue('x:'+aelx+',y:'+aely+',w:'+Math.round(aelr.width)+',h:'+Math.round(aelr.height));");
			js.append("}");
		}
		js.append("}catch(aele){}");
		return js.toString();
	}

	/**
	 * Removes the marks of an earlier search from the chapter shown, putting their text back.
	 */
	public static String clearSearchFun() {
		return "try{" + clearMarks() + "}catch(aele){}";
	}

	static String clearMarks() {
		return "var aelold=document.getElementsByClassName('" + MARK_CLASS + "');"
				+ "while(aelold.length>0){var aelo=aelold[0];var aelp=aelo.parentNode;"
				+ "aelp.replaceChild(document.createTextNode(aelo.textContent),aelo);aelp.normalize();}";
	}

	/**
	 * The text as the inside of a single-quoted JavaScript string: every character but ASCII
	 * letters and digits is written as a four-digit unicode escape, so quotes, backslashes, '%'
	 * or '#' in the search text can neither end the string nor be read as URL escapes in a
	 * javascript: URL.
	 */
	static String jsString(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null)
			return "";
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
				sb.append(ch);
			} else {
				String hex = Integer.toHexString(ch);
				sb.append("\\u");
				for (int pad = hex.length(); pad < 4; pad++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
