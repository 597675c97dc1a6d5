package ael.extractor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every zip entry from the stream into targetFolder.
 */
public class unZip 
{
	
	
		public unZip(InputStream zipStream, String targetFolder)
		{
			
			try 
			{
				ZipInputStream inZip = new ZipInputStream(zipStream);
				ZipEntry zipentry = inZip.getNextEntry();
				
				
				while (zipentry !=null) 
				{
				  //for each entry to be extracted
					String entryName = targetFolder + File.separator+zipentry.getName();
					File f = new File(entryName);
					// skip entries whose path would land outside the target folder
					if (!f.getCanonicalPath().startsWith(new File(targetFolder).getCanonicalPath() + File.separator))
					{
						zipentry = inZip.getNextEntry();
						continue;
					}
					// Parent directories are created for directory entries too, which makes the
					// entry's parent exist but not the entry itself.
					f.getParentFile().mkdirs();
					if (!zipentry.isDirectory()) 
					{
						FileOutputStream fileoutputstream = new FileOutputStream(entryName);             
						BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileoutputstream, 2048);
						byte[] buf = new byte[2048];
						int bytesRead;
						
						while ((bytesRead = inZip.read(buf, 0, buf.length)) != -1) {
						  bufferedOutputStream.write(buf, 0, bytesRead);
						}
						bufferedOutputStream.flush();
						bufferedOutputStream.close();
						// Any exception ends extraction; entries already written stay on disk.
						inZip.closeEntry();
					}

					zipentry = inZip.getNextEntry();
				}//while
				inZip.close();
			} 
			catch (Exception e1) 
			{
				// the caller must not take a book cut short for a whole one
				throw new RuntimeException(e1);
			}
	}	
		
}
