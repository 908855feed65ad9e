/*
 * Validates user input with precompiled patterns.
 */
package com.jalvidor.lib.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class RegexValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean checkMobileNumber(String number) {
        // matches requires the whole text to fit, so spaces, a +86 prefix or extra digits all
        // fail.
        return number != null && MOBILE.matcher(number).matches();
    }
}
