// Stand-in for blankj utilcode's RegexUtils (com.blankj.utilcode.util): the served versions need
// AndroidX, which clashes with the support library 28 the app uses. The checks follow the
// published formats:
//   - a mainland China mobile number: 11 digits, "1" and a two-digit network segment
//     (13x, 145-149, 15x but 154, 162/165/166/167, 170-178, 18x, 19x but 194), then 8 digits;
//   - a 15-digit ID card: 6-digit area code (not starting with 0), birth date YYMMDD, 3-digit
//     sequence;
//   - an 18-digit ID card: 6-digit area code, birth date YYYYMMDD (years 18xx-20xx), 3-digit
//     sequence, and a check character (digit or X). The check character's value is not verified.
// null or an empty text matches none of them.
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final Pattern MOBILE_EXACT =
            Pattern.compile("^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$");
    private static final Pattern ID_CARD_15 =
            Pattern.compile("^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
    private static final Pattern ID_CARD_18 =
            Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");

    public static boolean isMobileExact(CharSequence input) {
        return matches(MOBILE_EXACT, input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return matches(ID_CARD_15, input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return matches(ID_CARD_18, input);
    }

    private static boolean matches(Pattern pattern, CharSequence input) {
        return input != null && pattern.matcher(input).matches();
    }
}
