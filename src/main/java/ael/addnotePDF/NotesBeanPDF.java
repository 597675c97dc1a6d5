package ael.addnotePDF;

/*
* Description : It saves the reader's notes of a PDF book. Pagenumber is the page to open for
* the note; noted_text is the note text to be displayed in the note box.
*/

public class NotesBeanPDF {
	String noted_text;
	int pagenumber;
	/**
	 * The page count of the page file at the time the note was saved.
	 */
	int totalpage;
	String titlename;
	String dattime;

	public String getNoted_text() {
		return noted_text;
	}

	public void setNoted_text(String noted_text) {
		this.noted_text = noted_text;
	}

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

	public String getTitlename() {
		return titlename;
	}

	public String getDattime() {
		return dattime;
	}

}
