/*
 * Recursively collects the paths of files under a folder whose names end with a given extension.
 * The paths go into a fixed array of 100 slots, which is returned whole with its unused slots left
 * null.
 */
package ael.extractor;

import java.io.File;

public class FilePathFinder {
	String extension;
	/**
	 * Next free slot in paths. It persists across calls, so a second getFullPath adds to the first
	 * call's results.
	 */
	int i;
	String paths[];

	public FilePathFinder(String ext) 
	{
		extension = ext;
		i = 0;
		paths = new String[100];
	}

	public String[] getFullPath(File aFile) 
	{
		
			if (aFile.isFile()) 
			{
				String filename = aFile.getName();

				// A plain suffix test: ext ncx matches toc.ncx but also a name such as fooncx.
				if (filename.endsWith(extension)) 
				{
					paths[i] = aFile.getParent() + "\\" + aFile.getName();
					i++;
				}
			} 
			else if (aFile.isDirectory()) 
			{
				File[] listOfFiles = aFile.listFiles();
				if (listOfFiles != null) 
				{
					// This loop's i is local and shadows the field, so the loop does not disturb
					// the slot counter that the recursive calls advance.
					for (int i = 0; i < listOfFiles.length; i++) 
					{
						getFullPath(listOfFiles[i]);
					}
				}

			}
		
		return paths;
	}

	// main method
	public static void main(String[] arg) 
	{
		FilePathFinder find1 = new FilePathFinder("ncx");

		String s[] = find1
				.getFullPath(new File(
						"C:\\epub files\\smith-vortex-blaster-illustrations"));

		for (int i = 0; i < s.length; i++)
		{
			String s1 = s[i];
		}
	}

}
