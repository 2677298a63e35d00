package cn.dordelin.newgetway.util;

import java.util.Locale;

/**
 * 编码工具类：
 * 主要进行16进制的编码处理;
 * 
 *
 */
public class CodeUtils {
	/**
	 * hex字符串转byte数组;
	 * @param hexString
	 * 	hex字符串;
	 * @return
	 * 	byte数组;
	 */
	public static byte[] hexString2Bytes(String hexString){
		
		int length = hexString.length();
		
		// An odd length drops the last character from the size, and the loop then reads one char
		// past the end.
		byte[] bytes = new byte[length/2];
		
		for(int i=0;i<length;i+=2){
			// Each pair of hex digits forms one byte, e.g. "A5" gives 10<<4 + 5 = 165, stored as
			// -91.
			bytes[i/2] = (byte)((Character.digit(hexString.charAt(i), 16)<<4)+Character.digit(hexString.charAt(i+1), 16));
		}
		
		return bytes;
		
	}
	
	/**
	 * byte数组转换为hex字符串;
	 * @param bytes
	 * 	byte数组;
	 * @return
	 * 	字符串;
	 */
	public static String bytes2hexString(byte[] bytes){
		
		String ret="";
		
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes positive, e.g. -91 becomes "A5" instead of
            // "FFFFFFA5".
            String hex = Integer.toHexString(b & 0xFF).toUpperCase(Locale.getDefault());
            // Single digits are zero-padded so every byte takes exactly two characters.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex;
        }
        
        return ret;
	}
	
	/**
	 * 替换hex字符串指定位置的字符;
	 * @param str
	 * 	原始字符串;
	 * @param start
	 * 	开始替换位置;
	 * @param end
	 * 	结束替换位置;
	 * @param replace
	 * 	替换的字符串;
	 * @return
	 * 	修改后的字符串;
	 */
	public static String replaceHexString(String str,int start,int end,String replace){
		
		StringBuilder builder = new StringBuilder(str);
		// start is inclusive and end exclusive, as in StringBuilder.replace.
		builder.replace(start, end, replace);
		
		return builder.toString();
		
	}
	
	/**
	 * 将16进制字符串转换为int;
	 * @param hex 16进制字符串;
	 * @return
	 */
	public static int hexString2Int(String hex){
		
		// Throws NumberFormatException on an empty or non-hex string.
		return Integer.parseInt(hex, 16);
	}
}
