/*
 * Holds one bookmark: its text, date-time string, book title, page number and total page count. It
 * only sets and returns values and does no checking.
 */
package ael.bookmarkPDF;

public class BookmarkBeanPDF {
	String bmTxt,dattime,titlename;
	int pagenumber,totalpage;
	public void setPagenumber(int pagenumber) {
		this.pagenumber = pagenumber;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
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
	public String getTitlename() {
		return titlename;
	}
	public String getDattime() {
		return dattime;
	}
	public void setbmTxt(String bmtext) {
		this.bmTxt=bmtext;
		
	}
	public String getBMTxt(){
		return bmTxt;
		
	}
	
}
