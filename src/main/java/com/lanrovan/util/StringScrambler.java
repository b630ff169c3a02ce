/*
 * scrambleString reverses a string and mirrors each ASCII digit and letter within its range.
 * xorBytes XORs part of a byte array in place with a repeating key, falling back to xorKey.
 */
package com.lanrovan.util;

public abstract class StringScrambler {

	/**
	 * For example, "a1B" maps to z, 8 and Y, then reverses to "Y8z". Applying it twice gives back
	 * the input, and null or empty input gives "".
	 */
	public static String scrambleString(String src) {
		String re = "";
		if(src != null && src.length() > 0){
			StringBuffer result = new StringBuffer(src.length());
			for (int i = 0; i < src.length(); i++) {
				char rc = src.charAt(i);
				if (rc >= '0' && rc <= '9') {
					// Inserting each character at index 0 builds the output in reverse order.
					result.insert(0, (char) ('0' + '9' - src.charAt(i)));
				} else if (rc >= 'a' && rc <= 'z') {
					result.insert(0, (char) ('a' + 'z' - src.charAt(i)));
				} else if (rc >= 'A' && rc <= 'Z') {
					result.insert(0, (char) ('A' + 'Z' - src.charAt(i)));
				} else {
					result.insert(0, src.charAt(i));
				}
			}
			
			re =  result.toString();
		}
		
		return re;
	}

	// 默认的异或密钥
	public static byte[] xorKey() {
		return new byte[] { 'X', 'O', 'R', '_', 'K', 'E', 'Y', '_',
				'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', };
	}
	
	public static byte [] xorBytes(byte [] data, int offset, int len, byte [] key){
		if(data != null && len > 0 && offset < data.length){
			if(key == null) {
				key = xorKey();
			}
			
			// count clamps the range to the array's end, and j wraps the key index so the key
			// repeats. XOR with the same key twice restores the data.
			for(int i = 0, j = 0, count = Math.min(len, data.length - offset); i < count; i++, j++){
				if(j >= key.length){
					j = 0;
				}
				
				data[offset + i] = (byte) (data[offset + i] ^ key[j]);
			}
		}
		
		return data;
	}
}
