/*
 * Renames every .css file found under the folder. OnCSS adds "11" to the base name (style.css to
 * style11.css), and OffCSS strips it (style11.css to style.css). Files already in the target form
 * are skipped. Each method returns the result of its last rename, or false if none was attempted.
 */
package ael.external;

import ael.extractor.FilePathFinder;

import java.io.File;

public class CSSRender {
	String folder;
	String[] files;int i;
	public CSSRender(String folder) {
		this.folder=folder;		
	}
	public boolean OnCSS(){
		boolean b=false;
		FilePathFinder fp=new FilePathFinder("css");
		files=fp.getFullPath(new File(folder));
		for(String f:files){if(f!=null){
			// Backslashes become slashes so getName and getParent split the path correctly.
			File f1=new File(f.replace("\\","/"));
			// The base name is the text before the last dot.
			String fname=f1.getName().substring(0, f1.getName().lastIndexOf("."));
			if(!fname.endsWith("11")){
				fname=fname+"11.css";
				String fpath=f1.getParent();
				File f2=new File(fpath+"/"+fname);
				b=f1.renameTo(f2);
			}
		}}
		return b;
	}
	public boolean OffCSS(){
		boolean b=false;
		FilePathFinder fp=new FilePathFinder("css");
		files=fp.getFullPath(new File(folder));
		for(String f:files){
			if(f!=null){
				File f1=new File(f.replace("\\","/"));
				String fname=f1.getName().substring(0, f1.getName().lastIndexOf("."));
				if(fname.endsWith("11")){
					fname=fname.substring(0, fname.length()-2)+".css";
					String fpath=f1.getParent();
					File f2=new File(fpath+"/"+fname);
					b=f1.renameTo(f2);
				}
			}
		}
		return b;
	}
}
