/*
 * Builds a coloured copy of a text for search results. The text and each keyword are lowercased,
 * and every non-overlapping match in the lowered text gets its own foreground-colour span. The
 * spans are laid on a SpannableString of the original text, which is then returned.
 */
package com.jalvidor.base.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalvidor.x.R;

import java.util.List;

/**
 * Marks the search words in a text.
 */
public class ScoreFormatter {

    /**
     * The text with every occurrence of each keyword (ignoring case) in the highlight colour; the
     * text as it is when it or the keywords are empty.
     */
    public static CharSequence highlight(Context context, CharSequence text, List<String> keywords) {
        if (TextUtils.isEmpty(text) || keywords == null || keywords.isEmpty()) {
            return text;
        }
        SpannableString out = new SpannableString(text);
        // Matches are searched for in this lowercased copy, while the spans go on out, which keeps
        // the original letters and case.
        String lower = text.toString().toLowerCase();
        int color = context.getResources().getColor(R.color.keyword_highlight);
        for (String keyword : keywords) {
            // An empty keyword is skipped because indexOf("") matches at every index without
            // moving forward, so the loop would never end.
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            String k = keyword.toLowerCase();
            // Each search resumes after the end of the last match, so overlapping hits are not
            // marked: "aa" in "aaaa" colours 0..2 and 2..4, and in "aaa" only 0..2.
            for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
                // A new span object is made for every match, because setting the same span object
                // again would only move it.
                out.setSpan(new ForegroundColorSpan(color), i, i + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
