/*
 * Limits an input field by a weighted length in which each ideograph in U+4E00–U+9FA5 counts as
 * two and every other char as one. An insertion that would exceed the limit is dropped whole, not
 * truncated.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaxLengthFilter implements InputFilter{
	
	int maxLength;
	
	

	public MaxLengthFilter(int maxLength) {
		this.maxLength = maxLength;
	}

	String pattern = "[\\u4e00-\\u9fa5]";
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// 中文字符按两个字符计算长度
		// 被替换掉的部分不计
		String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
		// With maxLength 6, kept text "ab" weighs 2 and two pasted ideographs weigh 4, so the
		// total is 6 and the paste is accepted; a third ideograph would reject the whole paste.
		int dstCount = kept.length()+countChineseChars(kept);
		int scrCount = source.toString().length()+countChineseChars(source.toString());
		if(dstCount+scrCount > maxLength){
			return "";
		}else{
			return source;
		}
	}
	
	private int countChineseChars(String str) { 
		int count = 0;
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		while (m.find()) { 
			for (int i = 0; i <= m.groupCount(); i++) { 
				count = count + 1;
			}
		}
		return count;
	}

}
