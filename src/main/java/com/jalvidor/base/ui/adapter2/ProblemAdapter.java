package com.jalvidor.base.ui.adapter2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommentTextHelper;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.NumberUtils;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName ProblemAdapter
 * @Description 问答 搜索结果
 */
public class ProblemAdapter extends BaseListAdapter<LGProblemEn> {
    /**
     * Clicks are only acted on when the view's tag is an LGProblemEn; any other tag is ignored.
     * The cast below requires the adapter's context to be an Activity.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            Object obj = view.getTag();
            if (obj instanceof LGProblemEn) {
                LGProblemEn problemEn = (LGProblemEn) obj;
                MobclickAgent.onEvent(getContext(), "50036");
                QaDetailActivity.launch((Activity) getContext(), problemEn);
            }
        }
    };

    public ProblemAdapter(AdapterConfig config) {
        super(config);
    }

    public ProblemAdapter() {
    }

    @Override
    public Type getItemType() {
        return new TypeToken<List<LGProblemEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_problem_item;
    }

    @Override
    protected void convert(ItemViewHolder holder, LGProblemEn object, int position) {
        LGProblemEn problemEn = getItem(position);
        if (problemEn == null) {
            return;
        }
        TextView textView = (TextView) holder.findView(R.id.tvTitle);
        CommentTextHelper.initTextView(textView);
        // The formatted content is read again after this check rather than reusing lgprobile, so a
        // value set on the entity by the call is the one displayed.
        String lgprobile = object.getFormatContent();
        if (TextUtils.isEmpty(lgprobile)) {
            ContentFormatter.format(getContext(), object, true, false);
        }
        SpannableString mString = SpannableString.valueOf(object.getFormatContent());
        textView.setText(ScoreFormatter.highlight(getContext(), mString, keywords));
        textView.setTag(problemEn);
        textView.setOnClickListener(clickListener);

        // answer_cnt picks the plural form and its formatted value fills the placeholder; for
        // example, in English a count of 1 selects the "one" form.
        holder.findTextView(R.id.tv_answer_num)
                .setText(getContext().getResources().getQuantityString(R.plurals.answer_the_question, problemEn.answer_cnt,
                        NumberUtils.format(problemEn.answer_cnt)));
        holder.findTextView(R.id.tv_browse_num)
                .setText(getContext().getResources().getQuantityString(R.plurals.follow_the_question, problemEn.follow_cnt,
                        NumberUtils.format(problemEn.follow_cnt)));
        // The listener reads this tag. It is reset on every bind so that a recycled row opens its
        // own question.
        holder.findView(R.id.layoutItem).setOnClickListener(clickListener);
        holder.findView(R.id.layoutItem).setTag(problemEn);
    }


}
