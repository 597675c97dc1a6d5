package ael.extractor;

/**
 * One chapter of the reading order: the spine id and the path of its file.
 */
public class ContentBean {
	String id;
	String url;

	public void setID(String id) {
		this.id = id;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getID() {
		return id;
	}

	public String getURL() {
		return url;
	}
}
