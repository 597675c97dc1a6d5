package minodex.lektz;

/*
* Description : It saves the reader's notes. Pagenumber, totalpage, chapterindex
* and chaptername are used to navigate to that particular note.
* noted_text is the note text to be displayed.
*/

public class NotesBean {
	/**
	 * The note text, which the adapter never displays.
	 */
	String noted_text;
	/**
	 * pagenumber and totalpage together fix the note's position within the chapter.
	 */
	int pagenumber;
	int totalpage;
	/**
	 * Selects the chapter to open for this note; chaptername is the label shown in the list.
	 */
	int chapterindex;
	String chaptername;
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
