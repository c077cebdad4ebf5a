/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest, or returns the input
 * itself if MD5 is unavailable.
 */
package com.dalrevex.lib.toolboxlibrary;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	public static String backMd5String(String str){

		try {
			//拿到一个MD5转换器,如果想使用SHA-1或SHA-256，则传入SHA-1,SHA-256
			MessageDigest messageDigest=MessageDigest.getInstance("MD5");

			//输入的字符串进行转换
			byte[] digest=messageDigest.digest(str.getBytes());

			//将得到的字节数组变成字符串返回
			StringBuilder builder=new StringBuilder();
			for(byte b:digest) {
				//每个字节补足两位十六进制
				builder.append(Integer.toString((b & 0xFF) + 256, 16).substring(1));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return str;
		}
	}
}
