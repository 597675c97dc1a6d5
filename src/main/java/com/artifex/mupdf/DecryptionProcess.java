package com.artifex.mupdf;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts one page file of a DRM PDF book from in to out, with the cipher the EPUB chapters use
 * (ael.security.DecryptReturnString): AES/ECB/NoPadding under the key's bytes, which must be 16, 24
 * or 32 long. The page file is the encrypted PDF bytes themselves (a multiple of 16 bytes long);
 * nothing else is undone after the cipher. Both streams are closed when it returns, also on
 * failure, which is printed and leaves out with what was decrypted so far.
 */
public class DecryptionProcess {
	public DecryptionProcess(Context context, InputStream in, OutputStream out, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			Cipher aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
			aesCipher.init(Cipher.DECRYPT_MODE, keySpec);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				byte[] plain = aesCipher.update(buffer, 0, bytesRead);
				// null while the bytes read do not yet make a whole block
				if (plain != null)
					out.write(plain);
			}
			byte[] last = aesCipher.doFinal();
			if (last != null)
				out.write(last);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}
}
