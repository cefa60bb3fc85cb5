package unnamed;

import com.fendarix.wyapps.student.utils.MD5Utils;

/**
 * MD5 as lower-case hex; encode, encrypt and md5 are the same operation (MD5Utils.getMD5).
 */
public class Md5Util {

	public static String md5(String str) {
		return MD5Utils.getMD5(str);
	}

	public static String encode(String str) {
		return md5(str);
	}

	public static String encrypt(String str) {
		return md5(str);
	}
}
