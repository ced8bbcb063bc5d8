// Stand-in for the Easemob chat SDK's com.easemob.util.HanziToPinyin: splits a text into tokens, each
// Chinese character becoming its pinyin (upper case, no tone) through pinyin4j, and each run of other
// characters staying as it is.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

	private static HanziToPinyin instance = new HanziToPinyin();

	private HanyuPinyinOutputFormat format;

	/**
	 * Token here carries only target; the Easemob (and Android contacts) HanziToPinyin Token also
	 * holds the source text and a type such as Latin or pinyin.
	 */
	public static class Token {
		/** 转换结果：汉字为拼音，其他字符为原文 */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				addOther(tokens, other);
				tokens.add(new Token(pinyins[0]));
			} else {
				other.append(c);
			}
		}
		addOther(tokens, other);
		return tokens;
	}

	private void addOther(ArrayList<Token> tokens, StringBuilder other) {
		if (other.length() == 0) {
			return;
		}
		tokens.add(new Token(other.toString()));
		other.setLength(0);
	}
}
