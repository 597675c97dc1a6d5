/*
 * Serializable holder for one book's saved position: name, chapter index, font size and page
 * number. AddAutoLoadLastPage.insert writes it to the database, and select fills a new one from a
 * stored row.
 */
package ael.bookmark;

import java.io.Serializable;

public class AutoLoadLastPageBean implements Serializable
{
		public void setBookname(String bookname) 
		{
			this.bookname = bookname;
		}
		public void setChapterindex(int chapterindex) 
		{
			this.chapterindex = chapterindex;
		}
		public void setFontsize(int fontsize) 
		{
			this.fontsize = fontsize;
		}
		public void setPageno(int pageno) 
		{
			this.pageno = pageno;
		}
		String bookname;
		int chapterindex;
		int fontsize;
		int pageno;
		
		public String getBookname()
		{
			return bookname;
		}
		public int getChapterindex() 
		{
			return chapterindex;
		}
		public int getFontsize() 
		{
			return fontsize;
		}
		public int getPageno() 
		{
			return pageno;
		}
		
}
