/*
 * Shortens large counts for display.
 */
package com.jalvidor.lib.util;

import java.util.Locale;

/**
 * Counts as text.
 */
public class NumberUtils {

    /** A count as shown: as it is below ten thousand, else in 万 with one decimal (12345 → 1.2万). */
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Locale.US keeps a dot as the decimal mark; %.1f rounds, so 99999 becomes 10.0万.
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }
}
