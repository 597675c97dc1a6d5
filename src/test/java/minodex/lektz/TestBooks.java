/*
 * Builds the files that tests import: EPUB archives, solid PNG images for them, PDFs made with
 * PDFBox and optionally locked, and AES-encrypted text for DRM books. epub() fills an
 * insertion-ordered map from entry names to bytes and hands it to zip(), which writes the entries
 * in that order. The container, OPF, NCX and chapters refer to each other by fixed ids and paths,
 * so a parser can follow each reference from one file to the next. zip() and write() both create
 * the target's parent directories before writing.
 */
package minodex.lektz;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** Makes the books that the tests import: EPUBs as the app's parsers read them, and PDFs. */
public class TestBooks {

	/** A small solid PNG. */
	public static byte[] png(int width, int height, int rgb) throws IOException {
		// TYPE_INT_RGB keeps the low 24 bits of rgb, so 0x3366cc gives red 0x33, green 0x66 and
		// blue 0xcc. A zero width or height makes the constructor throw.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/**
	 * The doctype goes between the XML declaration and the html element, so an empty one leaves
	 * none. The title fills both the head's title and the h1.
	 */
	static String chapter(String doctype, String title, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + doctype + "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
				+ title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + body + "\n</body>\n</html>\n";
	}

	/**
	 * An EPUB with a cover, two chapters (the first with an image, the second with an audio and a
	 * video) and a contents file. extraOpf goes into the OPF's metadata (e.g. DRM elements).
	 */
	public static File epub(File file, String title, String author, String language, String extraOpf) throws IOException {
		// Uses no DOCTYPE, and audio and video elements whose sources and poster point at the
		// manifest's media and image items.
		return epub(file, title, author, language, extraOpf, "",
				"<audio controls=\"controls\"><source src=\"media/sound.mp3\"/></audio>\n"
						+ "<video poster=\"images/a.png\"><source src=\"media/film.mp4\"/></video>");
	}

	/** The same book with a DOCTYPE before each chapter's html and the given audio and video in the second. */
	public static File epub(File file, String title, String author, String language, String extraOpf, String doctype, String media)
			throws IOException {
		// LinkedHashMap keeps insertion order, and zip() follows it, so mimetype is the archive's
		// first entry, where EPUB readers look for it.
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		entries.put("mimetype", "application/epub+zip".getBytes(StandardCharsets.UTF_8));
		// The container points at OEBPS/content.opf, so every href in the OPF resolves under
		// OEBPS/.
		entries.put("META-INF/container.xml", ("<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n")
				.getBytes(StandardCharsets.UTF_8));
		// The cover meta names manifest id "cover", the spine's toc names id "ncx", and the spine
		// reads ch1 before ch2.
		entries.put("OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">\n"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<dc:title>" + title + "</dc:title>\n<dc:creator>" + author
				+ "</dc:creator>\n<dc:language>" + language + "</dc:language>\n<dc:publisher>Test Press</dc:publisher>\n"
				+ "<meta name=\"cover\" content=\"cover\"/>\n" + extraOpf + "</metadata>\n<manifest>\n"
				+ "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
				+ "<item id=\"cover\" href=\"images/cover.png\" media-type=\"image/png\"/>\n"
				+ "<item id=\"ch1\" href=\"chapter1.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
				+ "<item id=\"ch2\" href=\"chapter2.xhtml\" media-type=\"application/xhtml+xml\"/>\n"
				+ "<item id=\"img\" href=\"images/a.png\" media-type=\"image/png\"/>\n"
				+ "<item id=\"audio\" href=\"media/sound.mp3\" media-type=\"audio/mpeg\"/>\n"
				+ "<item id=\"video\" href=\"media/film.mp4\" media-type=\"video/mp4\"/>\n"
				+ "</manifest>\n<spine toc=\"ncx\">\n<itemref idref=\"ch1\"/>\n<itemref idref=\"ch2\"/>\n</spine>\n</package>\n")
				.getBytes(StandardCharsets.UTF_8));
		// The second navPoint targets id part, which chapter two's first paragraph carries.
		entries.put("OEBPS/toc.ncx", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
				+ "<head/><docTitle><text>" + title + "</text></docTitle>\n<navMap>\n"
				+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>Chapter One</text></navLabel><content src=\"chapter1.xhtml\"/></navPoint>\n"
				+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"chapter2.xhtml#part\"/></navPoint>\n"
				+ "</navMap>\n</ncx>\n").getBytes(StandardCharsets.UTF_8));
		entries.put("OEBPS/chapter1.xhtml", chapter(doctype, "Chapter One",
				"<p>The first chapter tells of a garden.</p>\n<img src=\"images/a.png\" alt=\"x\"/>\n<p>Its paths wind between old trees.</p>")
				.getBytes(StandardCharsets.UTF_8));
		entries.put("OEBPS/chapter2.xhtml", chapter(doctype, "Chapter Two",
				"<p id=\"part\">The second chapter has sound and film.</p>\n" + media + "\n<p>The end.</p>")
				.getBytes(StandardCharsets.UTF_8));
		// The cover is 60 by 80 pixels and the chapter image 40 by 30, each filled with one
		// colour.
		entries.put("OEBPS/images/cover.png", png(60, 80, 0x3366cc));
		entries.put("OEBPS/images/a.png", png(40, 30, 0xcc6633));
		entries.put("OEBPS/media/sound.mp3", new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		entries.put("OEBPS/media/film.mp4", new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' });
		return zip(file, entries);
	}

	/** Text as a DRM book holds it: its bytes in hex, padded with spaces, encrypted with AES/ECB under the key. */
	public static byte[] encrypt(String text, String key) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			// Each byte becomes two lowercase hex digits, so "Hi" gives 4869.
			hex.append(String.format("%02x", b));
		}
		// NoPadding needs whole 16-byte blocks. The hex is ASCII, one byte per character, so
		// spaces up to a multiple of 16 characters suffice: "Hi" gets 12 spaces.
		while (hex.length() % 16 != 0) {
			hex.append(' ');
		}
		javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
		// The key's UTF-8 bytes form the AES key, so there must be 16, 24 or 32 of them, or init
		// throws InvalidKeyException.
		aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return aes.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static File zip(File file, Map<String, byte[]> entries) throws IOException {
		// The file needs a parent path, since getParentFile() is dereferenced; existing
		// directories are left as they are.
		file.getParentFile().mkdirs();
		// Closing the stream at the end of the try writes the zip's central directory, so the file
		// is complete only after this block.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue());
				out.closeEntry();
			}
		}
		return file;
	}

	/** A PDF of the given pages, each with "Page i" written on it; a non-null password locks it. */
	public static byte[] pdf(int pages, String password) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			// Pages are numbered from 1. The text sits 72 points from the left and 700 up on
			// PDFBox's default Letter-size page.
			for (int i = 1; i <= pages; i++) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
					text.beginText();
					text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
					text.newLineAtOffset(72, 700);
					text.showText("Page " + i);
					text.endText();
				}
			}
			if (password != null) {
				org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy policy =
						new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy(password, password,
								new org.apache.pdfbox.pdmodel.encryption.AccessPermission());
				policy.setEncryptionKeyLength(128);
				// protect() records the policy, and the encryption is applied when the document is
				// saved below.
				doc.protect(policy);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
	}

	public static File write(File file, byte[] data) throws IOException {
		// As in zip(), the file needs a parent path, and an existing file is overwritten.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}
}
