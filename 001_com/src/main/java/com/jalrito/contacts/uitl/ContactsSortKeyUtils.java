/*
 * Turns a contact sort key into pinyin strings and maps letters to phone keypad digits.
 * getSortKeyPinyin expects Chinese characters to separate the pinyin syllables and returns the
 * initials and the full pinyin, and getPinYinNum converts that lowercase text to digits.
 */
package com.jalrito.contacts.uitl;

/**
 * @Description: 联系人拼音
 */
public class ContactsSortKeyUtils {

	/**
	 * 获取汉字拼音
	 * @param sort_key
	 * @return
	 */
	public static String[] getSortKeyPinyin(String sort_key) {
		/*
		 * 0 去掉空格
		 */
		sort_key = sort_key.replace("   ", "").replace("  ", "").replace(" ", "");// 所以首先需要去掉空格

		/*
		 * 1 将汉字替换为分隔符
		 */
		String split_key = "/";// 临时分割
		for (char value : sort_key.toCharArray()) { // 逐一遍历每个字符
		    //4E00->9FA5是汉字的范围
			if (value >= 0x4E00 && value <= 0x9FA5) {
				// Spaces are already gone, so "ZHANG 张 SAN 三" becomes "ZHANG/SAN/" and splits into
				// ZHANG and SAN, because trailing empty pieces are dropped.
				sort_key = sort_key.replace(value, split_key.toCharArray()[0]);
			}
		}
		/*
		 * 2 将字符数转换成数组.
		 */
		String[] sort_key_array = sort_key.split(split_key);
		int sort_key_array_count = sort_key_array.length;

		/*
		 * 3 逐个 get 返回汉字的sort_key_pinyin ；返回英文的拼音字符串
		 */
		String key_sort_pinyin = "";
		String sort_key_pinyin_short = "";
		String item = "";
		String item_short = "";
		for (int i = 0; i < sort_key_array_count; i++) {
			item = sort_key_array[i].toLowerCase();
			if (item.length() > 0 && !item.equals("")) {
				item_short = item.substring(0, 1);
			} else {
				// An empty piece, from a leading or doubled Chinese character, adds a space to the
				// initials; the example above gives zs and zhangsan.
				item_short = " ";
			}
			key_sort_pinyin += item;
			sort_key_pinyin_short += item_short;
		}
		String sort_keys[] = new String[2];
		if (sort_key_pinyin_short.length() > 0) {
			sort_keys[0] = sort_key_pinyin_short;
		}
		// A slot stays null when its string is empty, for example both slots for a key made only
		// of Chinese characters.
		if (key_sort_pinyin.length() > 0) {
			sort_keys[1] = key_sort_pinyin;
		}
		return sort_keys;
	}

	/**
	 * 获取号码对应字母
	 * @param sort_key
	 * @return
	 */
	public static String getPinYinNum(String sort_key) {
		String sort_key_sub = "";
		for (char value : sort_key.toCharArray()) { // 逐一遍历每个字符
			switch (value) {
			case 'a':
			case 'b':
			case 'c':
				sort_key_sub += "2";
				break;
			case 'd':
			case 'e':
			case 'f':
				sort_key_sub += "3";
				break;
			case 'g':
			case 'h':
			case 'i':
				sort_key_sub += "4";
				break;
			case 'j':
			case 'k':
			case 'l':
				sort_key_sub += "5";
				break;
			case 'm':
			case 'n':
			case 'o':
				sort_key_sub += "6";
				break;
			case 'p':
			case 'q':
			case 'r':
			case 's':
				sort_key_sub += "7";
				break;
			case 't':
			case 'u':
			case 'v':
				sort_key_sub += "8";
				break;
			case 'w':
			case 'x':
			case 'y':
			case 'z':
				sort_key_sub += "9";
				break;
			case '#':
				sort_key_sub += "#";
				break;
			case '*':
				sort_key_sub += "*";
				break;
			case '0':
				sort_key_sub += "0";
				break;
			// Uppercase letters, the digits 1 to 9 and any other characters each become a space,
			// so input should be lowercase; the output is as long as the input.
			default:
				sort_key_sub += " ";
				break;// 空格符号
			}
		}
		return sort_key_sub;
	}
}
