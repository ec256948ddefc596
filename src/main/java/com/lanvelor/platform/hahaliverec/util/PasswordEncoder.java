package com.lanvelor.platform.hahaliverec.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 工具类: 字符串与文件 MD5 计算, 十六进制转换, 字符串混淆和 Base64 编解码
 */
public class PasswordEncoder {
	private PasswordEncoder() {
	};

	public static String md5(String string) {
		byte[] hash;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so digests of non-ASCII text depend on
			// it; a null string throws.
			md.update(string.getBytes());
			hash = md.digest();
			StringBuffer hexString = new StringBuffer("");
			for (int i = 0; i < hash.length; i++) {
				int bit = hash[i];
				// Adding 256 maps a negative byte into 0..255, so -1 becomes 255 and prints as ff.
				if (bit < 0) {
					bit += 256;
				}
				if (bit < 16) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(bit));
			}

			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 登录密码的编码: 取其 md5
	 */
	public static String encode(String password) {
		return md5(password);
	}

	public static String md5File(String fileName) {
		String result = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(fileName);

			byte[] buffer = new byte[1024];
			int numRead = 0;
			try {
				while ((numRead = is.read(buffer)) > 0) {
					md.update(buffer, 0, numRead);
				}
			} finally {
				is.close();
			}
			result = toHexString(md.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
		return result;
	}

	@SuppressLint("DefaultLocale")
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; b != null && i < b.length; i++) {
			String tmp = Integer.toHexString(0xFF & b[i]);
			if (tmp.length() == 1) {
				sb.append('0');
			}
			sb.append(tmp);
		}
		return sb.toString().toUpperCase();
	}

	public static byte[] hexToBytes(byte[] array) {
		// Each pair of ASCII hex digits becomes one byte, so an odd length is rejected, and a
		// non-hex pair makes parseInt throw.
		if (array.length % 2 != 0) {
			throw new IllegalArgumentException();
		}
		byte[] rawData = new byte[array.length / 2];
		for (int index = 0; index < array.length; index += 2) {
			String str = new String(array, index, 2);
			rawData[index / 2] = (byte) (Integer.parseInt(str, 16));
		}
		return rawData;
	}

	public static String obfuscate(String source) {
		String ret = "";
		if (source == null) {
			return ret;
		}
		source = toHexString(source.getBytes());
		// For "abc", the hex is 616263; reversed it is 362616, and moving the first char to the
		// end gives 626163.
		ret += TextUtils.getReverse(source, 0, source.length());
		if (ret.length() > 1) {
			ret = ret.substring(1, ret.length()) + ret.charAt(0);
		}
		return ret;
	}

	public static String deobfuscate(String source) {
		String ret = "";
		if (source == null) {
			return ret;
		}
		if (source.length() > 1) {
			source = source.charAt(source.length() - 1)
					+ source.substring(0, source.length() - 1);
		}
		String newSecret = "";
		source = TextUtils.getReverse(source, 0, source.length()).toString();
		newSecret += source;
		ret = new String(hexToBytes(newSecret.getBytes()));
		return ret;
	}

	public static String base64Decode(String originalStr) {
		byte[] resutlBytes = Base64.decode(originalStr, Base64.DEFAULT);
		String str = new String(resutlBytes);
		return str;
	}

	public static String base64Encode(String originalStr) {
		// Base64.DEFAULT wraps long output and ends it with a newline, so the result is not a bare
		// Base64 token.
		byte[] resutlBytes = Base64.encode(originalStr.getBytes(),
				Base64.DEFAULT);
		String str = new String(resutlBytes);
		return str;
	}
}
