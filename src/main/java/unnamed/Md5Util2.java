/*
 * Hashes a string with MD5 and returns the 16-byte digest as Base64 text, or null when no MD5
 * provider is found.
 */
package unnamed;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {
  public Md5Util2() {
  }

  public static String md5Base64(String input) {
    // 创建具有指定算法名称的信息摘要。
    MessageDigest md5 = null;
    try {
      md5 = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      Logger.e(Md5Util2.class.getName(), "失败！没有找到匹配的加密算法！");
      return null;
    }

    // 使用指定的字节数组对摘要进行最后更新，然后完成摘要计算。
    byte[] bt = md5.digest(input.getBytes());

    // Base64.DEFAULT appends a line terminator to the output.
    return Base64.encodeToString(bt, Base64.DEFAULT);
  }
}
