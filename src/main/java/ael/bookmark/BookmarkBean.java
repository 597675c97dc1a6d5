/*
 * Plain holder for one bookmark as the list shows it. It keeps the page number, the chapter's page
 * count when the mark was saved, the chapter index, chapter title, display title and time text.
 * BookmarkView builds one per database row, BookmarkAdapter displays it, and a click reads its
 * position fields back.
 */
package ael.bookmark;

public class BookmarkBean 
{
	int pagenumber,totalpage,chapterindex;
	String chaptername,titlename,dattime;
	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	public void setTitlename(String titlename) {
		this.titlename = titlename;
	}
	public void setDattime(String dattime) {
		this.dattime = dattime;
	}
	public int getPagenumber() {
		return pagenumber;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public int getChapterindex() {
		return chapterindex;
	}
	public String getChaptername() {
		return chaptername;
	}
	public String getTitlename() {
		return titlename;
	}
	public String getDattime() {
		return dattime;
	}
}
