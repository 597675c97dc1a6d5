package ael.extractor;

/**
 * One entry of the table of contents: key is the label shown, value the path of the chapter it
 * opens (with any "#anchor"), level its nesting depth in the NCX.
 */
public class TocBean {
	String key;
	String value;
	int level;

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getLevel() {
		return level;
	}
}
