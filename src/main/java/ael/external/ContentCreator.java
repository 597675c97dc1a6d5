/*
 * Imports an EPUB into the app's library. It skips any file name already recorded, unzips the book
 * into a randomly named directory and finds its OPF and NCX files. Unless an encrypted book fails
 * the download check, it rewrites every HTML chapter so that img, video and audio tags become
 * clickable placeholders whose inline scripts call AndroidFunction. It then writes a 70x90 PNG
 * cover thumbnail and, for books not yet stored, adds rows to six SQLite tables. The static
 * bookname and fileid must be set before the three chapter passes run, because those passes, their
 * database lookups and their helper classes all read them. Results reach the caller through the
 * commonVariables preference flags.
 */
package ael.external;

import ael.AudioVideoImageProcess.GetEpubAudioPathDetails;
import ael.AudioVideoImageProcess.GetEpubImagePathDetails;
import ael.AudioVideoImageProcess.GetEpubVersionDetails;
import ael.AudioVideoImageProcess.GetEpubVideoOPSPathDetails;
import ael.AudioVideoImageProcess.GetEpubVideoPathDetails;
import ael.extractor.AttributeValue;
import ael.extractor.ContentBean;
import ael.extractor.ContentReader;
import ael.extractor.MediaOverlay;
import ael.extractor.MediaOverlayBean;
import ael.extractor.ReadFile;
import ael.extractor.TitleFileFinder;
import ael.extractor.TocBean;
import ael.extractor.TocReader;
import ael.extractor.WriteFile;
import ael.extractor.unZip;
import ael.login.DifferenciateDownloadedBook;
import ael.security.CheckEncryption;
import ael.utility.Common;
import ael.utility.DBhelper;

import minodex.lektz.GetBookDetails;
import minodex.lektzarabic.R;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every method here shares the static links, bookname and fileid across all instances, so each new
 * import overwrites the values a previous one left behind.
 */
public class ContentCreator {
	/**
	 * Filled by selectContentValues with one url per bookcontents row. It is replaced only when
	 * rows exist, so otherwise the earlier array stays.
	 */
	public static String[] links;
	public static String bookname;

	/**
	 * The id the current import expects to get, computed as max(fileid)+1 before the chapter
	 * passes so the path-detail helpers and selectImgPath can key on it.
	 */
	public static int fileid = 0;
	
	GetEpubVideoOPSPathDetails videoOPSPathDetails;
	GetEpubVideoPathDetails videoPathDetails;
	/**
	 * The directory, with its trailing slash, of the first HTML file the video pass meets. It is
	 * set at most once per instance because pathFindingFlag stays true afterwards.
	 */
	public static String dummyVideoOPSPath;

	/**
	 * Count of tags replaced in the chapter being processed. Each chapter restarts it at 0, so
	 * placeholder ids like aelvideo1 are unique only within one page.
	 */
	int videoIndex;
	int audioIndex;

	GetEpubAudioPathDetails audioPathDetails;

	GetEpubImagePathDetails imagePathDetails;
	Context cont;
	String opfPath,ncxPath;
	SharedPreferences prefs_Common;
	SharedPreferences.Editor edit_Common;
	SharedPreferences prefs;
	SharedPreferences.Editor edit_prefs;

	/**
	 * These hold the script most recently built by the matching gethtml method, which is appended
	 * to the buffer right after each replacement.
	 */
	String PAGE_HTML_VIDEO;
	String PAGE_HTML_AUDIO;

	String PAGE_HTML_IMAGE;
	int imageIndex = 0;
	/**
	 * Set by selectImgPath before each image replacement; it is an empty string when no matching
	 * row exists.
	 */
	String ImagePath;
	String posterImagValue = "";
	/**
	 * selectVideo returns this field and never clears it, so a lookup with no row hands back
	 * whatever an earlier chapter found.
	 */
	String posterImage = "";
	boolean pathFindingFlag = false;
	/**
	 * Each flag is set when at least one tag in the current chapter was replaced. A chapter file
	 * is rewritten only when its flag is set.
	 */
	boolean videoFlag = false;
	boolean audioFlag = false;
	boolean imgFlag = false;

	String tempImg = "";
	String alignment = "";

	DBhelper dbh;
	int size;

	public ContentCreator() {
	}

	/**
	 * Performs the whole import. Passing download as true skips the encryption check. For non-epub
	 * types, FileName is stored as the file name instead of the EPUB's own name.
	 */
	public ContentCreator(Context cont, String epubfile, boolean download,
			String filetype, String FileName) {
		this.cont = cont;
		try {
			prefs_Common = cont.getSharedPreferences("commonVariables",
					Context.MODE_PRIVATE);
			edit_Common = prefs_Common.edit();
			prefs = this.cont.getSharedPreferences("Key", Context.MODE_PRIVATE);
			edit_prefs = prefs.edit();
			dbh = new DBhelper(cont, "epub", null,
					Common.dbversion);
			// The stream is opened before the duplicate check, so a missing file throws here and
			// ends in the catch that clears checkvalidbook.
			InputStream ist = new FileInputStream(epubfile);
			bookname = new File(epubfile).getName();
			// size of the book in KB
			size = (int) new File(epubfile).length() / 1024;
			String externalstorage = "";
			String imagename = "";
			String imagestatus;
			String filetypestr = "";
			int newfileid;
			// Duplicates are detected by bare file name in openedfiles. A match only sets
			// book_already_exsist and returns before anything is unzipped.
			if (select(bookname)) {
				edit_Common = prefs_Common.edit();
				edit_Common.putBoolean("book_already_exsist", true).commit();
				return;
			} else {
				rn = new RandomNameGenerator(cont);
				// mkdir creates only the last path segment, so the parent of the random name must
				// already exist.
				File target = new File(rn.randomfilename());
				if (!target.exists())
					target.mkdir();
				externalstorage = Environment.getExternalStorageDirectory()
						.toString();
				new File(externalstorage + "/.lektz_files_arabic")
						.setReadOnly();

				// The whole archive is extracted into target before any of its files are looked
				// up.
				new unZip(ist, target.toString());

				TitleFileFinder tff = new TitleFileFinder(target.toString(), target
						+ "/META-INF/container.xml");
				// Backslashes are turned into forward slashes, because the chapter passes and
				// readers below build and split paths on "/".
				this.opfPath = tff.getOPF().replace("\\", "/");
				this.ncxPath = tff.getNCX().replace("\\", "/");
				
				prefs_Common = cont.getSharedPreferences("commonVariables",
						Context.MODE_PRIVATE);

				// Books not marked as downloaded go through the encryption check. An encrypted
				// book that DifferenciateDownloadedBook rejects sets load_flag, clears
				// checkvalidbook and stops. An accepted encrypted book continues without any
				// chapter rewriting.
				if (!download) {
					CheckEncryption cek = new CheckEncryption(opfPath);
					if (cek.getStatus()) {
						DifferenciateDownloadedBook dfb = new DifferenciateDownloadedBook(cek.getAelid());
						if (!dfb.getStatus()) {
							edit_Common = prefs_Common.edit();
							edit_Common.putBoolean("load_flag", true).commit();
							edit_Common = prefs_Common.edit();
							edit_Common.putBoolean("checkvalidbook", false)
									.commit();
							return;
						}
					} else {
						// fileid must be set first because all three passes hand it on. Images are
						// processed before video and audio; running them later would make the img
						// pattern also match the img placeholders those passes insert.
						fileid = selectFileid() + 1;
						CheckDirAllImage(target); // image parsing
						CheckDirAllVideo(target); // video parsing
						CheckDirAllAudio(target); // audio parsing
					}

				} else {
					fileid = selectFileid() + 1;
					CheckDirAllImage(target); // image parsing
					CheckDirAllVideo(target); // video parsing
					CheckDirAllAudio(target); // audio parsing
				}

				GetBookDetails bookdetails = new GetBookDetails(opfPath);
				CheckEncryption cep = new CheckEncryption(opfPath);

				AttributeValue commonImageName = new AttributeValue(opfPath);
				// The cover path named in the OPF, with separators normalised like opfPath.
				imagename = commonImageName.getImagePath().replace("\\", "/");

				new File(externalstorage + Common.imagepaths).mkdirs();

				StringConversion sc = new StringConversion();
				String bookTitle = "";
				// The converted title becomes the cover's file name, which is why its resolved
				// path is checked next.
				bookTitle = sc.StringConversionFromCharacter(bookdetails
						.getTitle());

				File coverDir = new File(externalstorage + Common.imagepaths);
				File coverFile = new File(externalstorage + Common.imagepaths
						+ "/" + bookTitle + ".png");
				// Canonical paths resolve any ".." in the title. A title whose PNG would land
				// outside the cover directory throws here, and the outer catch then marks the book
				// invalid.
				if (!coverFile.getCanonicalPath().startsWith(
						coverDir.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid cover image path");
				}

				// The stream is opened once, and each of the three branches below writes to it and
				// closes it.
				FileOutputStream outputStream = new FileOutputStream(
						externalstorage + Common.imagepaths
								+ "/" + bookTitle + ".png");
				Bitmap bit;
				Bitmap bit1;
				// Every branch produces a 70x90 PNG, and PNG output ignores the quality argument.
				// imagestatus is "yes" only when the book's own cover was decoded and written.
				try {
					if (new File(imagename).exists()) {
						bit = BitmapFactory.decodeFile(imagename);
						bit1 = Bitmap.createScaledBitmap(bit, 70, 90, true);
						bit1.compress(Bitmap.CompressFormat.PNG, 0,
								outputStream);
						outputStream.flush();
						outputStream.close();
						imagename = externalstorage + Common.imagepaths + "/"
								+ bookTitle + ".png";
						imagestatus = "yes";
					} else {
						bit = BitmapFactory.decodeResource(cont.getResources(),
								R.drawable.no_book);
						bit1 = Bitmap.createScaledBitmap(bit, 70, 90, true);
						bit1.compress(Bitmap.CompressFormat.PNG, 0,
								outputStream);
						outputStream.flush();
						outputStream.close();
						imagename = externalstorage + Common.imagepaths + "/"
								+ bookTitle + ".png";
						imagestatus = "no";
					}
				} catch (Exception e) {
					bit = BitmapFactory.decodeResource(cont.getResources(),
							R.drawable.no_book);
					bit1 = Bitmap.createScaledBitmap(bit, 70, 90, true);
					bit1.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
					outputStream.flush();
					outputStream.close();
					imagename = externalstorage + Common.imagepaths + "/"
							+ bookTitle + ".png";
					imagestatus = "no";
				}
				filetypestr = prefs_Common.getString("filetype", "");
				// The stored type depends only on CheckEncryption: "not specified" becomes epub
				// and any other value becomes pdf, overriding the preference just read.
				if (cep.getFileType().equalsIgnoreCase("not specified")) {
					filetypestr = "epub";
				} else {
					filetypestr = "pdf";
				}
				// The id is added to the download list even when the book turns out to be stored
				// already.
				Common.DownloadCompleteList.add(cep.getAelid());

				// A second duplicate check, this time requiring the title, author, id and type all
				// to match, decides whether any rows are written.
				if (!checkalreadystored(cep.getAelid(), bookdetails.getTitle(),
						bookdetails.getAuther(), filetypestr)) {

					// Book not already stored
					newfileid = selectFileid() + 1;

					String version = new GetEpubVersionDetails(opfPath)
							.getBookVersion();
					ContentReader cr = new ContentReader(this.opfPath, cont);
					MediaOverlay MOverLay = new MediaOverlay(this.opfPath, cont);
					DateFormat.getDateTimeInstance()
							.format(new Date());
					// An epub is recorded under the EPUB's own file name and a pdf under the
					// FileName argument. Otherwise the three tables get the same columns, except
					// that only openedfiles also gets the two "no" update flags and the reading
					// direction.
					if (filetypestr.equalsIgnoreCase("epub")) {
						insert(newfileid, bookname, target.toString(),
								imagename, imagestatus, bookdetails.getTitle(),
								bookdetails.getAuther(), cep.getAelid(),
								bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version, "no", "no", cr.getReadDirection());
						insertforsort(newfileid, bookname, target.toString(),
								imagename, imagestatus, bookdetails.getTitle(),
								bookdetails.getAuther(), cep.getAelid(),
								bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version);
						insertforLastRed(newfileid, bookname,
								target.toString(), imagename, imagestatus,
								bookdetails.getTitle(), bookdetails.getAuther(),
								cep.getAelid(), bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version);
					} else {
						insert(newfileid, FileName, target.toString(),
								imagename, imagestatus, bookdetails.getTitle(),
								bookdetails.getAuther(), cep.getAelid(),
								bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version, "no", "no", cr.getReadDirection());
						insertforsort(newfileid, FileName,
								target.toString(), imagename, imagestatus,
								bookdetails.getTitle(), bookdetails.getAuther(),
								cep.getAelid(), bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version);
						insertforLastRed(newfileid, FileName,
								target.toString(), imagename, imagestatus,
								bookdetails.getTitle(), bookdetails.getAuther(),
								cep.getAelid(), bookdetails.getLanguage(),
								bookdetails.getPublisher(), size, filetypestr,
								version);

					}
					ContentBean bean;
					// One bookcontents row is written per ContentBean, in the order the
					// enumeration returns them.
					for (Enumeration e = cr.getContent().elements(); e
							.hasMoreElements();) {
						bean = (ContentBean) e.nextElement();
						insertContentValues(newfileid, bean.getID(),
								bean.getURL());
					}
					MediaOverlayBean MOverLayBean;
					for (Enumeration eMedia = MOverLay
							.getMediaOverLayContent().elements(); eMedia
							.hasMoreElements();) {
						MOverLayBean = (MediaOverlayBean) eMedia
								.nextElement();
						insertMediaOverLayContentValues(newfileid,
								MOverLayBean.getID(), MOverLayBean.getURL());
					}
					TocBean bean1;
					// The table of contents comes from the NCX, and each entry keeps its level as
					// nodevalue.
					TocReader toc = new TocReader(ncxPath);
					for (Enumeration e = toc.getContent().elements(); e
							.hasMoreElements();) {
						bean1 = (TocBean) e.nextElement();
						insertTocValues(newfileid, bean1.getKey(),
								bean1.getValue(), bean1.getLevel());
					}

				}

			}

		} catch (Exception e) {
			// the book could not be imported whole: the library says it is no valid book
			edit_Common = prefs_Common.edit();
			edit_Common.putBoolean("checkvalidbook", false).commit();
		}

	}

	/**
	 * Assigned only on the import path. It stays null when the constructor returns early or the
	 * no-argument constructor is used.
	 */
	RandomNameGenerator rn;

	/*********************************** Video **********************************/
	// Read desired html file
	public void CheckDirAllVideo(File target) {
		// Walks the tree depth first. Each entry is recursed into before it is itself checked, so
		// files in subdirectories are handled before later siblings. Indexing target.listFiles()
		// again inside the loop relies on each call returning the same order as listOfFiles.
		try {
			if (!target.isFile()) {
				if (target.isDirectory()) {
					File[] listOfFiles = target.listFiles();
					if (listOfFiles != null) {
						for (int i = 0; i < listOfFiles.length; i++) {
							CheckDirAllVideo(listOfFiles[i]);

							// For "/b/OEBPS/Text/ch1.xhtml", lastIndexOf("/")+1 keeps
							// "/b/OEBPS/Text/". The OPS helper is created once with that
							// directory.
							if (pathFindingFlag == false) {
								if (target.listFiles()[i].getAbsolutePath()
										.endsWith(".xhtml")
										|| target.listFiles()[i]
												.getAbsolutePath().endsWith(
														".html")
										|| target.listFiles()[i]
												.getAbsolutePath().endsWith(
														".htm")) {
									pathFindingFlag = true;
									dummyVideoOPSPath = target.listFiles()[i]
											.getAbsolutePath()
											.substring(
													0,
													target.listFiles()[i]
															.getAbsolutePath()
															.lastIndexOf("/") + 1);
									videoOPSPathDetails = new GetEpubVideoOPSPathDetails(
											cont, fileid, bookname,
											dummyVideoOPSPath);
								}
							}
							videoFlag = false;
							if (target.listFiles()[i].getAbsolutePath()
									.endsWith(".xhtml")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".html")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".htm")) {

								ReadFile readContent = new ReadFile();
								String inBuf = readContent
										.getFileContent(target.listFiles()[i]
												.toString());
								// The pattern matches from <video to the nearest </video>, or a
								// self-closing tag ending in "/>". Line separators are replaced
								// with a marker first because "." does not cross line ends, so
								// multi-line tags still match; the marker is turned back into
								// separators before writing.
								Pattern p = Pattern
										.compile("<video.*?</video>|<video.*? [^/]+/>");
								Pattern pHtml = Pattern.compile("</html>");
								inBuf = inBuf.replaceAll(
										System.getProperty("line.separator"),
										"lineespacee");
								Matcher m = p.matcher(inBuf);
								Matcher mHtml = pHtml.matcher(inBuf);
								StringBuffer sb = new StringBuffer();
								// The helper is created per chapter and receives videoIndex+1,
								// where videoIndex is still the count left by the previous
								// chapter, or 0 for the first.
								videoPathDetails = new GetEpubVideoPathDetails(
										cont, target.listFiles()[i].toString(),
										target.getAbsolutePath(),
										fileid, bookname, videoIndex + 1,
										target.listFiles()[i].getAbsolutePath());
								// The poster is looked up by book name and the chapter's absolute
								// path. An empty result falls back to the bundled video icon.
								posterImage = selectVideo(bookname,
										target.listFiles()[i].getAbsolutePath());
								if (posterImage.length() != 0) {
									posterImagValue = posterImage;
								} else {
									posterImagValue = "file:///android_asset/videoicon.png";
								}

								videoIndex = 0;

								while (m.find()) {
									videoIndex++;
									videoFlag = true;
									// quoteReplacement keeps any $ or \ in the path or poster from
									// being read as group references. Only bookname is
									// HTML-encoded; the path and poster go into the single-quoted
									// attributes as they are.
									m.appendReplacement(
											sb,
											Matcher.quoteReplacement("<div style='text-align:center'>\n"
													+ "<a href='javascript:return init"
													+ videoIndex
													+ "();'>\n"
													+ "<img id='aelvideo"
													+ videoIndex
													+ "' src='"
													+ posterImagValue
													+ "' bookname='"
													+ TextUtils.htmlEncode(bookname)
													+ "' chapname='"
													+ target.listFiles()[i]
															.getAbsolutePath()
													+ "' videonum='"
													+ videoIndex
													+ "' onclick='javascript:return init"
													+ videoIndex
													+ "();'/></a>\n"
													+ "</div>"
													+ "\n"
													+ "<div> <p style='color:green; align=center;' >Click on the image to play the video</p></div>"));
									// Each placeholder is followed by its own script, so chapter
									// text with two videos gets init1 and init2 right after their
									// images.
									gethtmlVideo(videoIndex);
									sb.append(PAGE_HTML_VIDEO);
								}

								// The file is rewritten only when it contains </html> and at least
								// one tag was replaced. appendTail adds the text after the last
								// match, and the result is trimmed.
								if (mHtml.find() && videoFlag) {
									m.appendTail(sb);
									inBuf = sb.toString();
									WriteFile outBuf = new WriteFile();
									inBuf = inBuf.replaceAll("lineespacee",
											System.getProperty("line.separator"));
									outBuf.WriteFileContent(target.listFiles()[i]
											.toString(), inBuf.trim());
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception ends this call's loop only. A recursive call catches its own failure,
			// so the parent directory's remaining entries are still processed.
			System.out.println(e);
		}
	}

	public void gethtmlVideo(int index) {

		// For index 3 this defines init3, which reads chapname, bookname, videonum and src from
		// the element aelvideo3. It passes them to AndroidFunction.showToast as one string joined
		// with "/////".
		PAGE_HTML_VIDEO = "\n"
				+ "<script type='text/javascript'>"
				+ "\n"
				+ " function init"
				+ index
				+ "(){"
				+ "\n"
				+ " var imgPath=document.getElementById('aelvideo"
				+ index
				+ "');"
				+ "\n"
				+ " var chapName=imgPath.getAttribute('chapname');"
				+ "\n"
				+ " var bookName=imgPath.getAttribute('bookname');"
				+ "\n"
				+ " var videoNum=imgPath.getAttribute('videonum');"
				+ "\n"
				+ " var imgVal=imgPath.getAttribute('src');"
				+ "\n"
				+ " AndroidFunction.showToast(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal);"
				+ "\n" + "}" + "\n" + "</script>";
	}

	// loads the content urls of the given file into links
	public void selectContentValues(int fileid) {
		// The url is the third column of each row. count indexes links, which is sized to the row
		// count. Any exception is swallowed and leaves links as it was.
		SQLiteDatabase db = dbh.getReadableDatabase();
		int count = 0;
		try {
			String query = "select * from bookcontents where fileid="
					+ fileid;
			Cursor c = db.rawQuery(query, null);
			if (c.getCount() > 0) {
				links = new String[c.getCount()];
				c.moveToFirst();
				do {
					// url
					links[count] = c.getString(2);
					count++;
				} while (c.moveToNext());
			}
			c.close();
			db.close();
		} catch (Exception e) {

		}
	}

	/*********************************** Video **********************************/

	/*********************************** Audio **********************************/
	// Read desired html file
	public void CheckDirAllAudio(File target) {

		// Follows the same depth-first walk and rewrite rules as the video pass. Audio tags get
		// the bundled music_player image, an initAudio script and no caption. No OPS path is
		// recorded.
		try {
			if (!target.isFile()) {
				if (target.isDirectory()) {
					File[] listOfFiles = target.listFiles();
					if (listOfFiles != null) {
						for (int i = 0; i < listOfFiles.length; i++) {
							CheckDirAllAudio(listOfFiles[i]);

							if (target.listFiles()[i].getAbsolutePath()
									.endsWith(".xhtml")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".html")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".htm")) {
								// The helper receives audioIndex before it is reset, so it gets
								// the previous chapter's audio count, or 0 first.
								audioPathDetails = new GetEpubAudioPathDetails(
										cont, target.listFiles()[i].toString(),
										target.getAbsolutePath(),
										fileid, bookname, audioIndex,
										target.listFiles()[i].getAbsolutePath());
								ReadFile readContent = new ReadFile();
								String inBuf = readContent
										.getFileContent(target.listFiles()[i]
												.toString());
								Pattern pAudio = Pattern
										.compile("<audio.*?</audio>|<audio.*? [^/]+/>");
								Pattern pHtml = Pattern.compile("</html>");
								inBuf = inBuf.replaceAll(System
										.getProperty("line.separator"),
										"lineespacee");
								Matcher mAudio = pAudio.matcher(inBuf);
								Matcher mHtml = pHtml.matcher(inBuf);
								// 4096 is only the starting capacity; the buffer grows as the
								// chapter text is copied in.
								StringBuffer sb = new StringBuffer(4096);
								audioFlag = false;
								audioIndex = 0;
								while (mAudio.find()) {
									audioIndex++;
									audioFlag = true;
									mAudio.appendReplacement(
											sb,
											Matcher.quoteReplacement("<div>"
													+ " <a href='javascript:return initAudio"
													+ audioIndex
													+ "();'> "
													+ "<img bookname='"
													+ TextUtils.htmlEncode(bookname)
													+ "' id='aelaudio"
													+ audioIndex
													+ "' "
													+ "src='file:///android_asset/music_player.png' "
													+ "chapname='"
													+ target.listFiles()[i]
															.getAbsolutePath()
													+ "'  videonum='"
													+ audioIndex
													+ "' "
													+ "onclick='javascript:return initAudio"
													+ audioIndex
													+ "();'/></a>"
													+ "</div>"));

									gethtmlAudio(audioIndex);
									sb.append(PAGE_HTML_AUDIO);

								}
								if (mHtml.find() && audioFlag) {
									mAudio.appendTail(sb);
									inBuf = sb.toString();
									WriteFile outBuf = new WriteFile();
									inBuf = inBuf.replaceAll("lineespacee",
											System.getProperty("line.separator"));
									outBuf.WriteFileContent(target.listFiles()[i]
											.toString(), inBuf.trim());

								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/*********************************** Audio **********************************/

	/*********************************** Image **********************************/
	// Read desired html file
	public void CheckDirAllImage(File target) {
		// Follows the same walk and rewrite rules as the video pass. Every img tag in a chapter is
		// replaced, and its src comes from imagecontentdetails rather than the original tag.
		try {
			if (!target.isFile()) {
				if (target.isDirectory()) {
					File[] listOfFiles = target.listFiles();
					if (listOfFiles != null) {
						for (int i = 0; i < listOfFiles.length; i++) {
							CheckDirAllImage(listOfFiles[i]);

							if (target.listFiles()[i].getAbsolutePath()
									.endsWith(".xhtml")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".html")
									|| target.listFiles()[i].getAbsolutePath()
											.endsWith(".htm")) {
								// The helper receives imageIndex as left by the previous chapter,
								// or 0 for the first.
								imagePathDetails = new GetEpubImagePathDetails(
										cont, target.listFiles()[i].toString(),
										target.getAbsolutePath(),
										fileid, bookname, imageIndex,
										target.listFiles()[i].getAbsolutePath());
								ReadFile readContent = new ReadFile();
								String inBuf = readContent
										.getFileContent(target.listFiles()[i]
												.toString());
								Pattern pImage = Pattern
										.compile("<img.*?</img>|<img.*? [^/]+/>");
								Pattern pHtml = Pattern.compile("</html>");
								inBuf = inBuf.replaceAll(System
										.getProperty("line.separator"),
										"lineespacee");
								Matcher mImage = pImage.matcher(inBuf);
								Matcher mHtml = pHtml.matcher(inBuf);
								StringBuffer sb = new StringBuffer(4096);

								imgFlag = false;
								imageIndex = 0;
								while (mImage.find()) {

									imageIndex++;
									imgFlag = true;

									// The lookup must run before appendReplacement, which reads
									// ImagePath. With no row, the placeholder gets src=''.
									selectImgPath(fileid, imageIndex,
											target.listFiles()[i]
													.getAbsolutePath());

									mImage.appendReplacement(sb,
											Matcher.quoteReplacement("<a href='javascript:return initImage"
													+ imageIndex
													+ "();'> "
													+ "<img bookname='"
													+ TextUtils.htmlEncode(bookname)
													+ "' id='aelimage"
													+ imageIndex
													+ "' "
													+ "src='"
													+ ImagePath
													+ "' "
													+ "chapname='"
													+ target.listFiles()[i]
															.getAbsolutePath()
													+ "'  imagenum='"
													+ imageIndex
													+ "' "
													+ "onclick='javascript:return initImage"
													+ imageIndex
													+ "();'/></a>"));
									gethtmlImage(imageIndex);
									sb.append(PAGE_HTML_IMAGE);
								}

								if (mHtml.find() && imgFlag) {
									mImage.appendTail(sb);
									inBuf = sb.toString();
									WriteFile outBuf = new WriteFile();
									inBuf = inBuf.replaceAll("lineespacee",
											System.getProperty("line.separator"));
									outBuf.WriteFileContent(target.listFiles()[i]
											.toString(), inBuf.trim());

								}

							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void selectImgPath(int fileid, int imgCount, String chapName) {
		// Both fields are cleared first. When several rows match, the last one wins; on no row or
		// an error, both stay empty.
		SQLiteDatabase db = dbh.getReadableDatabase();
		ImagePath = "";
		alignment = "";
		try {
			String query = "select imgpathdetails,alignment from imagecontentdetails where fileid=?"
					+ " and imgcount=?"
					+ " and chaptername=?";
			Cursor c = db.rawQuery(query, new String[] {
					String.valueOf(fileid), String.valueOf(imgCount),
					String.valueOf(chapName) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					ImagePath = c.getString(0);
					alignment = c.getString(1);
				} while (c.moveToNext());

			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gethtmlImage(int index) {
		// For index 2 this defines initImage2, which reads imagenum and src from aelimage2. It
		// sends them to AndroidFunction.showToastImage in the same "/////" format as video.
		PAGE_HTML_IMAGE = ("\n"
				+ "<script type='text/javascript'> \n "
				+ "function initImage"
				+ index
				+ "(){ \n "
				+ "var imgPath=document.getElementById('aelimage"
				+ index
				+ "'); "
				+ "var chapName=imgPath.getAttribute('chapname'); "
				+ "var bookName=imgPath.getAttribute('bookname'); "
				+ "var ImageNum=imgPath.getAttribute('imagenum'); "
				+ "var imgVal=imgPath.getAttribute('src'); "
				+ "AndroidFunction.showToastImage(chapName+'/////'+bookName+'/////'+ImageNum+'/////'+imgVal); \n "
				+ "} \n" + "</script> \n");
	}

	public void gethtmlAudio(int index) {

		// The script reads the videonum attribute that the audio placeholder sets, and calls
		// AndroidFunction.showToastAudio.
		PAGE_HTML_AUDIO = "\n"
				+ "<script type='text/javascript'> \n "
				+ "function initAudio"
				+ index
				+ "(){ \n "
				+ "var imgPath=document.getElementById('aelaudio"
				+ index
				+ "'); "
				+ "var chapName=imgPath.getAttribute('chapname'); "
				+ "var bookName=imgPath.getAttribute('bookname'); "
				+ "var videoNum=imgPath.getAttribute('videonum'); "
				+ "var imgVal=imgPath.getAttribute('src'); "
				+ "AndroidFunction.showToastAudio(chapName+'/////'+bookName+'/////'+videoNum+'/////'+imgVal); \n "
				+ "} \n" + "</script> \n";

	}

	public String selectVideo(String bookname, String chapName) {
		// Keeps the last matching row's posterImage. A null column value throws inside the loop,
		// the error is swallowed, and the earlier field value is returned.
		SQLiteDatabase db = dbh.getReadableDatabase();
		try {
			String query = "select posterImage from videocontentdetails where filename=?"
					+ " and chaptername=?";
			Cursor c = db.rawQuery(query, new String[] {
					String.valueOf(bookname), String.valueOf(chapName) });
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					posterImage = c.getString(0).toString();
				} while (c.moveToNext());
			}
			c.close();
			db.close();

		} catch (Exception e) {
		}
		return posterImage;

	}

	public String getOpfpath() {
		// Stays null until the constructor has passed TitleFileFinder, for example when the file
		// name was already recorded.
		return opfPath;
	}

	public void insert(int fileid, String filename, String filepath,
			String imagepath, String imagestatus, String bookname,
			String authorname, String aelid, String language,
			String publisher, int booksize, String filetype, String version,
			String isimageupdate, String iseditupdate, String readDirection) {
		// Empty title, author and publisher are replaced with placeholder text; language is stored
		// as given. A null in any of those three throws, the exception is swallowed, and no row is
		// written.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();

			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("imagespath", imagepath);
			cv.put("imagestatus", imagestatus);
			bookname = (bookname.length() == 0) ? "Unknown Title" : bookname;
			cv.put("bookname", bookname);
			authorname = (authorname.length() == 0) ? "Unknown Author"
					: authorname;
			cv.put("authorname", authorname);
			cv.put("aelid", aelid);
			cv.put("language", language);
			publisher = (publisher.length() == 0) ? "Unknown" : publisher;
			cv.put("publisher", publisher);
			cv.put("booksize", booksize);
			cv.put("filetype", filetype);
			cv.put("version", version);
			cv.put("isimageupdate", isimageupdate);
			cv.put("iseditupdate", iseditupdate);
			cv.put("readdirection", readDirection);

			db.insert("openedfiles", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertforsort(int fileid, String filename, String filepath,
			String imagepath, String imagestatus, String bookname,
			String authorname, String aelid, String language,
			String publisher, int booksize, String filetype, String version) {
		// Takes the same columns as insert, minus the two update flags and the reading direction,
		// and writes to sortingbooks.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();

			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("imagespath", imagepath);
			cv.put("imagestatus", imagestatus);
			bookname = (bookname.length() == 0) ? "Unknown Title" : bookname;
			cv.put("bookname", bookname);
			authorname = (authorname.length() == 0) ? "Unknown Author"
					: authorname;
			cv.put("authorname", authorname);
			cv.put("aelid", aelid);
			cv.put("language", language);
			publisher = (publisher.length() == 0) ? "Unknown" : publisher;
			cv.put("publisher", publisher);
			cv.put("booksize", booksize);
			cv.put("filetype", filetype);
			cv.put("version", version);

			db.insert("sortingbooks", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public boolean select(String bookname) {

		// True when at least one openedfiles row has exactly this file name. Errors give false.
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		try {
			String query = "select filename from openedfiles where filename=?";
			Cursor c = db.rawQuery(query,
					new String[] { String.valueOf(bookname) });

			if (c.getCount() > 0) {
				c.moveToFirst();
				state = true;
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return state;
	}

	public boolean checkalreadystored(String aelid, String bookname,
			String authorname, String filetype) {

		// All four values must match the same row. The raw title and author are compared, not the
		// placeholder text that insert may have stored.
		SQLiteDatabase db = dbh.getReadableDatabase();
		boolean state = false;
		try {
			String query = "select * from openedfiles where bookname=?"
					+ " and authorname=?"
					+ " and aelid=? and filetype=?";
			Cursor c = db.rawQuery(query, new String[] {
					String.valueOf(bookname), String.valueOf(authorname),
					String.valueOf(aelid), String.valueOf(filetype) });

			if (c.getCount() > 0) {
				state = true;
			}
			c.close();
			db.close();
		} catch (Exception e) {
		}
		return state;
	}

	public int selectFileid() {
		// Returns the largest stored id, so with ids 1 to 4 present the caller gets 4 and uses 5.
		// It returns 0 when the query throws.
		int output = 0;
		SQLiteDatabase db = dbh.getReadableDatabase();

		try {
			String query = "select max(fileid) from openedfiles";
			Cursor c = db.rawQuery(query, null);

			if (c.getCount() > 0) {

				c.moveToFirst();
				output = c.getInt(0);

			}
			c.close();
			db.close();

		} catch (Exception e) {
		}
		return output;
	}

	public void insertContentValues(int fileid, String id, String url) {

		// Each call opens and closes the database to write one row, so the loops in the
		// constructor do this once per entry.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("bookid", id);
			cv.put("url", url);
			db.insert("bookcontents", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertMediaOverLayContentValues(int fileid, String id,
			String url) {

		// Writes the same three fields as insertContentValues, but into mediaOverLayContents.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("bookid", id);
			cv.put("url", url);
			db.insert("mediaOverLayContents", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertTocValues(int fileid, String title, String url,
			int nodevalue) {

		// nodevalue holds the TocBean level, so readers can rebuild nesting from these rows.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();
			cv.put("fileid", fileid);
			cv.put("title", title);
			cv.put("url", url);
			cv.put("nodevalue", nodevalue);
			db.insert("titleofcontents", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	public void insertforLastRed(int fileid, String filename, String filepath,
			String imagepath, String imagestatus, String bookname,
			String authorname, String aelid, String language,
			String publisher, int booksize, String filetype, String version) {
		// A copy of insertforsort's row, with the same fallbacks, written to lastredbookDetails.
		SQLiteDatabase db = dbh.getWritableDatabase();

		try {
			ContentValues cv = new ContentValues();

			cv.put("fileid", fileid);
			cv.put("filename", filename);
			cv.put("filepath", filepath);
			cv.put("imagespath", imagepath);
			cv.put("imagestatus", imagestatus);
			bookname = (bookname.length() == 0) ? "Unknown Title" : bookname;
			cv.put("bookname", bookname);
			authorname = (authorname.length() == 0) ? "Unknown Author"
					: authorname;
			cv.put("authorname", authorname);
			cv.put("aelid", aelid);
			cv.put("language", language);
			publisher = (publisher.length() == 0) ? "Unknown" : publisher;
			cv.put("publisher", publisher);
			cv.put("booksize", booksize);
			cv.put("filetype", filetype);
			cv.put("version", version);

			db.insert("lastredbookDetails", null, cv);
			db.close();
		} catch (Exception e) {
		}
	}

	/*********************************** Image **********************************/

}
