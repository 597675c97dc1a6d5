/*
 * Deletes a single file or a whole directory tree and swallows every error. main is a sample run
 * on a fixed folder.
 */
package ael.extractor;

import java.io.File;

public class DeleteDir 
{

	public void deleteAll(File aFile) 
	{
		try 
		{

			if (aFile.isFile()) 
			{
				aFile.delete();
			} 
			else if (aFile.isDirectory()) 
			{
				// Deleting a non-empty directory fails, so its children are removed first and then
				// the delete is retried.
				if (!aFile.delete()) 
				{
					File[] listOfFiles = aFile.listFiles();
					if (listOfFiles != null) 
					{
						for (int i = 0; i < listOfFiles.length; i++) 
						{
							deleteAll(listOfFiles[i]);
						}
						aFile.delete();

					}

				}
			}

		}
		catch (Exception e) 
		{
		}
	}

	// main method
	public static void main(String[] arg) 
	{
		DeleteDir d = new DeleteDir();
		File file = new File("C:\\epub files\\TheThreeBears-Snee");

		d.deleteAll(file);
	}
}
