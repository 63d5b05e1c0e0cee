package com.sytaria.cyflex.utilities;

/**
 * Base64 text of byte arrays, as Encryption stores its cipher text.
 */
public class Base64
{
    private Base64()
    {
    }

    public static String encodeBytes(byte[] source)
    {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    /**
     * Line breaks and other white space in the text are ignored.
     */
    public static byte[] decode(String s)
    {
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
