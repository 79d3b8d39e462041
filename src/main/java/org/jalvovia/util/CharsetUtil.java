/*
 * Picks a charset name from a locale: EUC-KR for Korean, Shift_JIS for Japanese, Big5 or GB2312
 * for Chinese, and UTF-8 otherwise.
 */
package org.jalvovia.util;

import java.util.Locale;

/**
 * The usual text charset of a client's language.
 */
public final class CharsetUtil
{
	public static String getCharset(Locale locale)
	{
		String lang = locale.getLanguage();
		if ("ko".equals(lang))
			return "EUC-KR";
		if ("ja".equals(lang))
			return "Shift_JIS";
		if ("zh".equals(lang))
			return "TW".equals(locale.getCountry()) ? "Big5" : "GB2312";
		return "UTF-8";
	}
}
