/*
 * Feeds a ListView with the answers to one question. Rows tagged 0 are QaAnswerListItem views
 * bound with the answer and the adapter's current problem; any other tag gets an empty-state text
 * view. Bound answer rows are remembered by position in itemViews so that updateItemState can
 * refresh one row's like state in place. setProblem swaps the problem and rebinds every row.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.AnswerLikeInfo;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.ui.QaAnswerListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QaAnswerAdapter extends BaseAdapter {

    private List<LGAnswerEn> answers = new ArrayList<>();

    private Context context;

    /**
     * Filled in getView; a row stays listed under every position it was bound for, so a lookup
     * returns the view last bound at that position.
     */
    public HashMap<Integer, QaAnswerListItem> itemViews = new HashMap<>();

    private LGProblemEn problem;

    @Override
    public Object getItem(int position) {
        return getAnswer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public QaAnswerAdapter(Context context, List<LGAnswerEn> answers) {
        this.context = context;
        this.answers = answers;
    }

    @Override
    public int getCount() {
        return answers.size();
    }

    public LGAnswerEn getAnswer(int position) {
        return answers.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        LGAnswerEn item = answers.get(position);
        // The tag is the view type, so it must be 0 or 1 to fit the two types declared in
        // getViewTypeCount.
        return item.getTag();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LGAnswerEn item = answers.get(position);

        if (item.getTag() == 0) {
            if (convertView == null) {
                convertView = new QaAnswerListItem(context, this);
            }
            QaAnswerListItem itemView = (QaAnswerListItem) convertView;
            itemViews.put(position, itemView);
            itemView.setTag(position, item);
            itemView.bindData(position, problem);

            return convertView;
        } else {
            // Built fresh on each call rather than reusing convertView, and styled as an
            // empty-state hint with a drawable above the text.
            TextView content = new TextView(context);
            content.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty, 0, 0);
            content.setText(R.string.hint_not_answer);
            content.setTextColor(context.getResources().getColor(R.color.z_3_b));
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            // Compound drawable padding is given in pixels, unlike the 15sp text size.
            content.setCompoundDrawablePadding(15);
            content.setGravity(Gravity.CENTER);
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.module_lg_empty_padding);
            content.setPadding(0, padding, 0, padding);
            content.setBackgroundResource(R.drawable.transparent);
            return content;
        }
    }


    public void setProblem(LGProblemEn problem) {
        this.problem = problem;
        notifyDataSetChanged();
    }

    public void updateItemState(boolean isLike, AnswerLikeInfo answerLikeInfo, int position) {
        // Does nothing when no row has been bound for the position.
        if (itemViews.size() > 0 && itemViews.get(position) != null) {
            itemViews.get(position).updateLikeState(isLike, answerLikeInfo);
        }
    }
}
