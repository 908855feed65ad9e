/*
 * Leaves performSearch to subclasses and shares the rest: the searched word becomes the window
 * title, and the word history lives as JSON in Preferences under KEY_SEARCH_HISTORY, read and
 * rewritten whole on every save.
 */
package com.jalvidor.base.ui.activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvidor.base.common.util.Preferences;
import com.jalvidor.base.ui.lg.entity.SearchWordEn;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the question search screens: the word searched for, the search itself (the subclass's),
 * and the history of searched words.
 */
public abstract class QuestionSearchBaseActivity extends TitlebarActivity {

    /** Preference key of the searched words (a JSON list of SearchWordEn, newest first). */
    public static final String KEY_SEARCH_HISTORY = "question_search_history";

    /** The word the screen searches for, shown as its title. */
    public void setSearchWord(String word) {
        setTitle(word);
    }

    /** Searches for the word. */
    protected abstract void performSearch(String word);

    /** Puts the word first in the history of searched words; an earlier entry of it goes. */
    protected void saveSearchWord(SearchWordEn en) {
        // A missing preference parses as "[]", so the first save starts from an empty list.
        List<SearchWordEn> words = new Gson().fromJson(Preferences.getInstance().getString(KEY_SEARCH_HISTORY, "[]"),
                new TypeToken<ArrayList<SearchWordEn>>() { }.getType());
        // Going backwards lets remove(i) drop every entry with an equal wordStr without skipping
        // the one that shifts into slot i.
        for (int i = words.size() - 1; i >= 0; i--) {
            if (words.get(i).wordStr.equals(en.wordStr)) {
                words.remove(i);
            }
        }
        // Saving a into [b, a] gives [a, b].
        words.add(0, en);
        Preferences.getInstance().putString(KEY_SEARCH_HISTORY, new Gson().toJson(words));
    }
}
