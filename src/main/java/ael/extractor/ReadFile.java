/*
 * Reads a whole text file as UTF-8 into one string and reports the extension of the last file
 * read.
 */
package ael.extractor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ReadFile {
	String filename;
	StringBuffer str = new StringBuffer("");

	public String getFileContent(String filename) {
		try {
			this.filename = filename;
			FileInputStream fstream = new FileInputStream(filename);
			InputStreamReader inputStreamReader = new InputStreamReader(fstream, "UTF-8");
			BufferedReader in = new BufferedReader(inputStreamReader);
			String s = "";
			str = new StringBuffer("");
			// readLine strips line endings, so the platform separator is appended after every
			// line. The result ends with a separator even when the file does not.
			while ((s = in.readLine()) != null) {
				str.append(s);
				str.append(System.getProperty("line.separator"));
			}
			in.close();
		} catch (Exception e) {

			System.out.println(e.toString());
		}
		return str.toString();
	}
public String fileExtension()
{
	// Needs getFileContent to run first, because filename is null until then. Example: ch1.xhtml
	// gives xhtml. A name with no dot comes back whole, because lastIndexOf returns -1.
	return filename.substring(filename.lastIndexOf(".") + 1);
}
}
