package ael.external;

/**
 * Turns a book title or a URL's last segment into a name that can be used as a file name.
 */
public class StringConversion {

	public StringConversion() {
	}

	/**
	 * Keeps letters (Arabic ones too), digits, '.', '-' and '_'; turns white space into '_' and drops
	 * every other character, so no '/' or '\' can lead out of the folder. Leading dots are dropped
	 * too, so the result is never "." or ".." or a hidden file. Example: "My Book: Part 1/2" gives
	 * "My_Book_Part_12". The result is "" when nothing usable is left.
	 */
	public String StringConversionFromCharacter(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null)
			return "";
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (Character.isLetterOrDigit(ch) || ch == '.' || ch == '-' || ch == '_') {
				sb.append(ch);
			} else if (Character.isWhitespace(ch)) {
				sb.append('_');
			}
		}
		while (sb.length() > 0 && sb.charAt(0) == '.') {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
}
