/*
 * Installed on a RecommendSearchActivity search box, it toggles that activity's cleanView after
 * every edit: VISIBLE while any text remains, GONE once the box is cleared. The two other
 * TextWatcher callbacks do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the course search's clean icon while the search box holds text.
 */
class SearchTextWatcher implements TextWatcher {

    private final RecommendSearchActivity activity;

    SearchTextWatcher(RecommendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.cleanView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
