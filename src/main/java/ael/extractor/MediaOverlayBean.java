package ael.extractor;

/**
 * One media overlay: its manifest id and the path built from the id of the item that uses it.
 */
public class MediaOverlayBean {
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
