/*
 * Substring search in which a pattern character that is a Hangul initial consonant jamo matches
 * any precomposed syllable starting with that consonant, while every other pattern character must
 * match exactly.
 */
package org.test.flashtest.fileutil;

public final class HangulChosung {

    /**
     * 19 compatibility jamo ordered like the syllable initials, so an initial's index selects its
     * jamo here.
     */
    public static final char[] CONSONANTS = { 0x3131, 0x3132, 0x3134, 0x3137,
            0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147,
            0x3148, 0x3149, 0x314A, 0x314B, 0x314C, 0x314D, 0x314E };

    private static boolean isConsonant(char ch) {
        for (char c : CONSONANTS) {
            if (c == ch)
                return true;
        }

        return false;
    }

    // 패턴 글자가 초성 자음이면 대상 한글 음절의 초성과 비교한다

    public static boolean matchChosung(String p_szSrc, String p_szPattern) {
        int nPos = -1;
        boolean bMatched = false;
        int nSize = p_szPattern.length();
        int nSizeCur = p_szSrc.length();
        int n = p_szSrc.length() - p_szPattern.length();

        // Empty input or a pattern longer than the source gives no match.
        if (n < 0 || nSize == 0 || nSizeCur == 0) {
            return false;
        }

        // nPos == -1 means the first pattern character is being sought; otherwise nPos marks where
        // a candidate started and the inner loop checks the rest. On a mismatch i resets to nPos
        // and the outer i++ resumes one past it. bMatched stays false, so each return of it
        // reports no match.
        for (int i = 0; i < nSizeCur; i++) {
            if (nPos != -1) {
                for (int j = 1; j < nSize; j++, i++) {
                    if (isConsonant(p_szPattern.charAt(j)) && isHangulSyllable(p_szSrc.charAt(i))) {
                        if (getInitialConsonant(p_szSrc.charAt(i)) != p_szPattern.charAt(j)) {
                            if ((nSizeCur - nPos - 1) < nSize) {
                                return bMatched;
                            }
                            i = nPos;
                            nPos = -1;
                            break;
                        }
                    } else {
                        if (p_szSrc.charAt(i) != p_szPattern.charAt(j)) {
                            if ((nSizeCur - nPos - 1) < nSize) {
                                return bMatched;
                            }
                            i = nPos;
                            nPos = -1;
                            break;
                        }
                    }
                    if (j == (nSize - 1))
                        return true;
                }
            } else {
                if (isConsonant(p_szPattern.charAt(0)) && isHangulSyllable(p_szSrc.charAt(i))) {
                    if (getInitialConsonant(p_szSrc.charAt(i)) != p_szPattern.charAt(0)) {
                        continue;
                    } else if ((nSizeCur - i) < nSize) {
                        return bMatched;
                    }
                } else {
                    if (p_szSrc.charAt(i) != p_szPattern.charAt(0)) {
                        continue;
                    } else if ((nSizeCur - i) < nSize) {
                        return bMatched;
                    }
                }

                // Example: source 가나다, pattern ㄴ다: 가 starts with ㄱ and is skipped, 나 starts with ㄴ
                // so nPos becomes 1, then 다 equals 다 exactly and true is returned.
                nPos = i;
                if (nSize == 1)
                    return true;
            }
        }

        return bMatched;
    }

    // -------------
    // utilities
    // -------------
    private static char getInitialConsonant(char ch) {
        int n = ch;
        n -= 0xac00;
        // 588 is 21 vowels times 28 finals per initial; for 한 (0xD55C) the offset 10588 / 588 is
        // 18, selecting 0x314E.
        n /= 588;
        char c = CONSONANTS[n];
        return c;
    }

    private static boolean isHangulSyllable(char p_ch) {
        if (0xAC00 <= p_ch && p_ch <= 0xD7A3) {
            return true;
        }
        return false;
    }
}
