/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, two per
 * byte.
 */
package com.aldero.util;

import java.security.MessageDigest;

public class MD5 {
	
	private static final String[] hexDigits = new String[] { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/** 
     * 根据字符串生成MD5散列值 
     *  
     * @param sourceStr 字符串 
     * @return 小写十六进制的MD5散列值，出错时为null 
     */  
    public static String MD5Encode(String sourceStr) {  
        String resultStr = null; 
        try {  
        	
        	resultStr = new String(sourceStr);
            MessageDigest md = MessageDigest.getInstance("MD5");  
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently under different defaults.
            resultStr = byteArrayToHexString(md.digest(resultStr  
                    .getBytes()));  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return resultStr;  
    }  
  
    private static String byteArrayToHexString(byte[] b) {  
    	StringBuffer sb = new StringBuffer();  
        for (int i = 0; i < b.length; i++) {  
            sb.append(byteToHexString(b[i]));  
        }  
        return sb.toString();  
        
    }  
  
    private static String byteToHexString(byte b) {  
        // A byte ranges over -128..127, and adding 256 to negatives gives 0..255. For example, -1
        // becomes 255, which splits into 15 and 15 for "ff".
        int n = b;  
        if (n < 0)  
            n = 256 + n;  
        int d1 = n / 16;  
        int d2 = n % 16;  
        return hexDigits[d1] + hexDigits[d2];  
    }

}
