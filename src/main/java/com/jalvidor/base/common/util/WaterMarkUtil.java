/*
 * Supplies what a watermark needs: the signed-in user's label from UserSession, a font size turned
 * from sp into pixels, and the column and row of a keypad position. The methods work alone and
 * share no state.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.util.TypedValue;

import com.jalvidor.base.common.entity.UserSession;

/**
 * Reads a watermark entry: the text for its content type, its size in pixels and the grid cell
 * of its position.
 */
public class WaterMarkUtil {

    /** The signed-in user's name, account, or both ("name_account"). */
    public static String getMarkText(Context context, String contentType) {
        UserSession user = UserSession.getInstance(context);
        // A missing name or account becomes empty text, so the mark never shows "null".
        String name = user.person_name == null ? "" : user.person_name;
        String account = user.account_code == null ? "" : user.account_code;
        if ("account".equals(contentType)) {
            return account;
        }
        if ("name_account".equals(contentType)) {
            // The two parts are joined with a space: name "A" and account "7" give "A 7".
            return name + " " + account;
        }
        // Any other content type, null included, yields the name alone.
        return name;
    }

    /** The size in sp as pixels. */
    public static int getFontSize(int sp) {
        // The system display metrics are used, not the context's, and the cast cuts off the
        // fraction: 15 sp at scale 1.5 gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                android.content.res.Resources.getSystem().getDisplayMetrics());
    }

    /** The column (1..9) of a keypad position 1..9 in the 9 x 9 grid: 1, 5 or 9. */
    public static int getPositionX(int position) {
        // Positions below 1 count as 1, and the column repeats every 3: position 2 gives (1 % 3) *
        // 4 + 1 = 5, 6 gives 9, and 10 goes back to 1.
        return (Math.max(position, 1) - 1) % 3 * 4 + 1;
    }

    /** The row (1..9) of a keypad position 1..9 in the 9 x 9 grid: 1, 5 or 9. */
    public static int getPositionY(int position) {
        // The row is capped at the third, so positions of 10 or more also give 9; position 5 gives
        // (4 / 3) * 4 + 1 = 5.
        return Math.min((Math.max(position, 1) - 1) / 3, 2) * 4 + 1;
    }
}
