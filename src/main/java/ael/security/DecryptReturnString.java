/*
 * Decrypts a whole file with AES in ECB mode and no padding, reads the plaintext as hex text and
 * turns each pair of hex digits back into one byte. The key's bytes must be a valid AES key
 * length, and the file length must be a multiple of 16 or doFinal throws. Any failure is printed;
 * output stays null if it happens before the hex step.
 */
package ael.security;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DecryptReturnString {
	String output=null;
	public DecryptReturnString(File infile,String key)
	{
		try
		{
		  // fails for file names without an extension
		  infile.getName().substring(infile.getName().lastIndexOf("."),infile.getName().length());
		   String temp1=infile.toString();
		    // The key bytes use the platform default charset.
		    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
		    Cipher aesCipher = Cipher.getInstance("AES/ECB/NoPadding");
		    aesCipher.init(Cipher.DECRYPT_MODE, keySpec);
		    FileInputStream in=new FileInputStream(temp1);
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    byte[] buffer = new byte[2048];
		    int bytesRead;
		    while((bytesRead = in.read(buffer)) != -1) {
		    	out.write(aesCipher.update(buffer, 0, bytesRead));
		    }
		    out.write(aesCipher.doFinal());
		    out.flush();
		    out.close();
		    in.close();
		    output=out.toString().trim();
		    // decrypted text is hex; convert it back to bytes
		    byte[] bytes = new byte[output.length() / 2];
   		 	for (int i = 0; i < bytes.length; i++) {
   		 		// A non-hex pair throws NumberFormatException, leaving output holding the trimmed
   		 		// hex text.
   		 		bytes[i] = (byte) Integer
   		 				.parseInt(output.substring(2 * i, 2 * i + 2), 16);
   		 	}
   		 	String multi = new String(bytes);
   		 			output=multi;
		    }
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	public String getOutput() {
		return output;
	}
}
