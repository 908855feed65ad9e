/*
 * Tests whether a string is a single ASCII letter: null, longer text, digits and accented letters
 * all give false.
 */
package com.jalvidor.base.common.util;

/**
 * Helpers for the spelling (pinyin) of names.
 */
public class SpellUtils {

    /** Whether the text is one Latin letter, a to z in either case. */
    public static boolean isLetter(String text) {
        return text != null && text.length() == 1
                && ((text.charAt(0) >= 'a' && text.charAt(0) <= 'z') || (text.charAt(0) >= 'A' && text.charAt(0) <= 'Z'));
    }
}
