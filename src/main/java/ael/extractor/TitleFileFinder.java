/*
 * Resolves the package (OPF) path of an unpacked EPUB from its container.xml, then the NCX path in
 * the OPF's folder, joining both with /. Example: path /x/book and full-path OEBPS/content.opf
 * give /x/book/OEBPS/content.opf. Any failure leaves the fields null.
 */
package ael.extractor;

import java.io.File;

public class TitleFileFinder 
{
	 ContainerFinder cf;
	 String opfFile;
	 OPFFinder of;
	 String ncxFile;
	
	public TitleFileFinder(String path,String xmlfile) 
	{
		try 
		{
			
			cf  = new ContainerFinder();
			opfFile = path+"/"+cf.getFileName(xmlfile);
			String opfParentFile = new File(opfFile).getParent();
		
			of = new OPFFinder();
			ncxFile = opfParentFile+"/"+of.getFileName(opfFile);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public String getOPF()
	{
		return opfFile;
	}
	public String getNCX()
	{
		return ncxFile;
	}

}
