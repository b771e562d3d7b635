package com.jalrito.contacts.uitl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * 判断邮箱地址是否有效  
	 * */
	public static boolean isValidEmail(String str) {
		boolean bRet = false;
		String emailStr = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		if (str != null) {
			bRet = isValidStr(str, emailStr);
		}
		return bRet;
	}
	
	/**
	 * 是否为数字?
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// \d* also matches the empty string, so "" gives true; a null argument throws
		// NullPointerException.
		return str.matches("\\d*");
	}

	/**
	 * 
	 * 给定字符串转换为utf-8编码字符串
	 * @param str
	 * @return
	 */
	public static String getUTF8EncodeStr(String str) {
		String codeStr = null;
		try {
			// Spaces become + and other unsafe characters become percent-encoded UTF-8 bytes, so
			// "a b" gives "a+b".
			codeStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return codeStr;
	}


	/**
	 * 判断身份证号码格式是否有效
	 * */
	public static boolean isValidUserCode(String str) {
		// Accepts only exactly 15 or exactly 18 digits.
		String userCodeStr = "^(\\d{15}|\\d{18})$";
		return isValidStr(str, userCodeStr);
	}

	/**
	 * 截取前maxLength个字符
	 * @param str
	 * @param maxLength
	 * @return
	 */

	public static String subString(String str, int maxLength) {
		// Throws StringIndexOutOfBoundsException when maxLength is greater than the string's
		// length.
		return str.substring(0, maxLength);
	}

	/**
	 * 判断URL地址是否有效
	 * 
	 * */
	public static boolean isValidURL(String str) {
		String urlStr = "^((http:[/][/])?\\w+([.]\\w+|[/]\\w*)*)?$";
		return isValidStr(str, urlStr);
	}

	public static boolean isNotNull(String str) {
		boolean bRet = false;
		if (str != null && str.trim().length() > 0) {
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 判断电话号码是否有效
	 * */

	public static boolean isValidTel(String str) {
		// "010-12345678" matches: an area code of 0 plus 2 or 3 digits, a 7 or 8 digit number, and
		// an optional dash with an extension of 3 or more digits.
		String telStr = "^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?(\\d{7,8})(-(\\d{3,}))?$";
		return isValidStr(str, telStr);

	}

	/**
	 * 判断手机号码是否有效
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isValidPhone(String phone) {
		boolean b = false;
		if (phone != null && !"".equals(phone)) {
			// 手机号码一般最长为11位
			int len = phone.length();

			// 判断是否为手机号码
			Pattern p = Pattern
					.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
			Matcher m = p.matcher(phone);

			// The pattern needs 13 through 18, then nine more digits, 11 in all, such as
			// 13800000000.
			b = ((len <= 11) && (m.matches()));
		}
		return b;
	}

	/**
	 * 过滤特殊字符
	 * 
	 * @param str
	 * @return
	 */
	public static String filterText(String str) {

		// & is escaped first so that the & in the later entities is not escaped again.
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt");
		str = str.replaceAll(">", "&gt");
		str = str.replaceAll("\"", "&quot;");

		return str;
	}
	
	public static boolean isErrorInputContent(String inputContent)
	{
		// True for null, for more than 2000 characters, or for any listed character; for example
		// "a=b" is rejected.
		boolean isErrorInput = false;
		if(inputContent == null)
		{
			isErrorInput = true;
		}
		else if(inputContent.length()>2000
				||inputContent.contains("<")
				||inputContent.contains(">")
				||inputContent.contains("/")
				||inputContent.contains("&")
				||inputContent.contains("!")
				||inputContent.contains("(")
				||inputContent.contains(")")
				||inputContent.contains("=")
				||inputContent.contains("^")
				||inputContent.contains("#")
				||inputContent.contains("@")
				||inputContent.contains("~")
				||inputContent.contains("`")
				||inputContent.contains("|")
				)
		{
			isErrorInput = true;
		}

		return isErrorInput;
	}

	/**
	 * 判断给定字符串是否有效
	 * */
	public static boolean isValidStr(String str, String patternStr) {
		boolean bRet = false;
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(str);
		// find accepts a match anywhere in str, so only anchored patterns test the whole string; a
		// null str throws.
		if (m.find()) {
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * "+86 138-0000-0000" loses spaces, +86 and dashes to give 13800000000; a leading 86, then a
	 * leading 17951 or 12593, is also cut. Null comes back unchanged.
	 */
	public static String trimPrefixPhone(String pcNum) {
		if(null != pcNum) {
			pcNum = pcNum.replace(" ", "");
			pcNum = pcNum.replace("+86", "");
			pcNum = pcNum.replace("-", "");
			if(pcNum.startsWith("86")) {
				pcNum = pcNum.substring(2);
			}
			if(pcNum.startsWith("17951")) {
				pcNum = pcNum.substring(5);
			}
			if(pcNum.startsWith("12593")) {
				pcNum = pcNum.substring(5);
			}
		}
		return pcNum;
		
	}
	
	public static String decodeUnicode(String s){ 
		   if (null != s) {
		    int from = 0;
		    while (true) {
		     int index = s.indexOf("\\u", from);
		     if (index == -1) {
		      return s;
		     }

		     // 取出\\u及其后4位十六进制的字符串
		     String str = s.substring(index, Math.min(index + 6, s.length()));
		     
		     if (str.matches("\\\\u[0-9A-Fa-f]{4}")) {
		     
		      // 转换为int类型,转换时要指定该数为16进制
		      char ch = (char) Integer.parseInt(str.replace("\\u", ""), 16);
		     
		      // 用解码后的字符替换原转义序列，并从头重新查找
		      s = s.substring(0, index) + ch + s.substring(index + 6);
		      from = 0;
		     } else {
		      // 不是有效的转义序列，跳过继续查找
		      from = index + 2;
		     }
		    }
		   }
		   
		   // Only a null input reaches here, and it yields null.
		   return null;
		  }

}
