package com.ralroza.online.lib;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a query string as the hex of its UTF-8 bytes, the form of the "id" parameter that the
 * server decodes.
 */
public class StringToHexConver {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();
    private static StringToHexConver instance;

    public static synchronized StringToHexConver getHexStringConverterInstance() {
        if (instance == null) instance = new StringToHexConver();
        return instance;
    }

    public String stringToHex(String input) throws UnsupportedEncodingException {
        byte[] bytes = input.getBytes("UTF-8");
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = DIGITS[(bytes[i] >> 4) & 0x0f];
            hex[2 * i + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(hex);
    }
}
