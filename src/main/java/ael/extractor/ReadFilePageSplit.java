/*
 * Reads a whole UTF-8 text file into one string with its line breaks removed, and reports the
 * extension of the last file read.
 */
package ael.extractor;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ReadFilePageSplit {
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
			// Lines are joined with nothing between them, so a line a followed by a line b reads
			// as ab. ReadFile, by contrast, keeps a separator.
			while ((s = in.readLine()) != null) {
				str.append(s);

			}
			in.close();
		} catch (Exception e) {

			System.out.println(e.toString());
		}
		return str.toString();
	}
public String fileExtension()
{
	// Requires getFileContent to have run first. A name with no dot is returned whole.
	return filename.substring(filename.lastIndexOf(".") + 1);
}
}
