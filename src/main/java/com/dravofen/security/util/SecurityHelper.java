/*
 * Computes the MD5 digest of a string and returns it Base64-encoded, or null when no MD5 provider
 * is available.
 */
package com.dravofen.security.util;

import android.util.Base64;

import com.dravofen.android.base.AppLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全辅助类
 * 
 */
public class SecurityHelper {

	/**
     * MD5摘要，结果以Base64编码返回；找不到算法时返回null
     */
    public static String MD5CheckCode(String pwd) {
    	
    	MessageDigest md5=null;
    	try {
    		md5 = MessageDigest.getInstance("MD5");
    	} catch (NoSuchAlgorithmException e) {
    		AppLog.error(SecurityHelper.class.getName(),"失败！没有找到匹配的加密算法！");
			return null;
		}

        // getBytes uses the platform default charset, so the digest depends on it, and a null pwd
        // throws NullPointerException.
        md5.update(pwd.getBytes());
        // Base64.DEFAULT leaves line wrapping on, so the 16-byte digest yields 24 characters
        // followed by a newline.
        String result = Base64.encodeToString(md5.digest(), Base64.DEFAULT);
        return result;
    }
	
	public static void main(String[] args) throws Exception {
		System.out.println(SecurityHelper.MD5CheckCode("ABCDEFG"));
	}
}
