/*
 * Binds question and answer pairs into the platform's two-line list rows. The answer text and the
 * current keyword go to SearchResultBaseFragment.highlightKeyword for marking.
 */
package com.jalvidor.base.ui.lg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;

import java.util.List;

/**
 * Answers found by a search: each row shows the question and the answer, with the search keyword
 * highlighted in the answer.
 */
public class LGAnswerAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ProblemAndAnswerEn> answers;
    private String keyword;

    public LGAnswerAdapter(Activity activity, List<ProblemAndAnswerEn> answers) {
        this.activity = activity;
        // Keeps the caller's list as given; changes to it show after notifyDataSetChanged.
        this.answers = answers;
    }

    public void setKeyword(String keyword) {
        // Only rows bound afterwards use the new keyword; the host must notify the adapter to
        // redraw the visible rows.
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    @Override
    public Object getItem(int position) {
        return answers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when the list offers no recycled row.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ProblemAndAnswerEn item = answers.get(position);
        TextView question = convertView.findViewById(android.R.id.text1);
        TextView answer = convertView.findViewById(android.R.id.text2);
        // A pair without a question shows an empty first line.
        question.setText(item.problemEn == null ? "" : item.problemEn.getContent());
        // A missing answer gives null, which is still passed on to the highlighter.
        String message = item.answerEn == null ? null : item.answerEn.getPostMessage();
        CharSequence marked = SearchResultBaseFragment.highlightKeyword(activity, message, keyword, R.color.keyword_highlight);
        // Falls back to the plain message when highlighting yields null.
        answer.setText(marked != null ? marked : message);
        return convertView;
    }
}
