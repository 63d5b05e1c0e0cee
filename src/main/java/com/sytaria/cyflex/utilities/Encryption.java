package com.sytaria.cyflex.utilities;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Encryption helper class
public class Encryption
{
	private static final String algorithm = "DESede";
	private static final String cipherAlgorithm = algorithm + "/CBC/PKCS5Padding";
	// The same key is used for encrypting and decrypting.
	private static String keyPhrase = "REPLACE_WITH_24_BYTE_KEY_PHRASE";

	// generates the necessary encryption cipher and loads it with the passphrase
	private static Cipher getCipher(int mode)
	{
		Cipher cipher = null;

		// Create an TripleDES key spec from the passphrase
		try
		{
			DESedeKeySpec keySpec = new DESedeKeySpec(keyPhrase.getBytes());
			javax.crypto.SecretKeyFactory keyFactory =
				SecretKeyFactory.getInstance(algorithm);

			// create key
			SecretKey cipherKey = keyFactory.generateSecret(keySpec);
			IvParameterSpec iv = new IvParameterSpec(new byte[8]);
			cipher = Cipher.getInstance(cipherAlgorithm);
			cipher.init(mode, cipherKey, iv);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
			
		return cipher;
	}
	
	////////////////////////////////////////////////////////////////
	// Decrypts and returns a given base64 encoded string
	public static String decrypt(String str)
	{
		try
		{
			Cipher dcipher = getCipher(Cipher.DECRYPT_MODE);
			// Decode base64 to get bytes
			byte[] dec = Base64.decode(str);
			// Decrypt
			byte[] utf8 = dcipher.doFinal(dec);
			// Decode using utf-8
			return new String(utf8, "UTF8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	////////////////////////////////////////////////////////////////
	// Encrypts and returns a given string
	public static String encrypt(String str)
	{
		try
		{
			Cipher ecipher = getCipher(Cipher.ENCRYPT_MODE);
			// Encode the string into bytes using utf-8
			byte[] utf8 = str.getBytes("UTF8");
			
			// Encrypt
			byte[] enc = ecipher.doFinal(utf8);
			
			// Encode bytes to base64 to get a string
			return Base64.encodeBytes(enc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
