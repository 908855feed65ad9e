/*
 * Binds answer search results into rows, where each result pairs an answer with its question. A
 * row shows the answer's author, the answer text with topic links and highlighted keywords, and
 * the question text. Topic links open QaTopicActivity. Taps on the row or the answer text read the
 * ProblemAndAnswerEn from the view tag, send an analytics event and open QaDetailActivity for the
 * question.
 */
package com.jalvidor.base.ui.adapter2;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.CommentTextHelper;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.util.TopicLinkUtils;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.QaTopicActivity;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName SearchAnswerAdapter
 * @Description 问答 搜索 回答
 */
public class SearchAnswerAdapter extends BaseListAdapter<ProblemAndAnswerEn> {
    /**
     * Called with the tag of a topic link built by CommentTextHelper.buildTopicText; it opens
     * QaTopicActivity for that tag, with "qa" as the fixed third argument.
     */
    private TopicLinkUtils.OnTopicClickListener topicClickListener = new TopicLinkUtils.OnTopicClickListener() {
        @Override
        public void onTopicClick(String topicTag) {
            QaTopicActivity.launch(getContext(), topicTag, "qa");
        }
    };

    public SearchAnswerAdapter(AdapterConfig config) {
        super(config);
    }

    public SearchAnswerAdapter() {
    }

    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View view) {
            // Any exception raised here is logged and the tap is dropped. Causes include a missing
            // tag, a tag of another type, or a context that is not an Activity.
            try {
                ProblemAndAnswerEn problemAndAnswer = null;
                problemAndAnswer = (ProblemAndAnswerEn) view.getTag();
                MobclickAgent.onEvent(getContext(), "50037");
                QaDetailActivity.launch((Activity) getContext(), problemAndAnswer.problemEn);
            } catch (Exception e) {
                FLog.e("ModuleLGSearchAnawerAdapter", e, "convertView.setOnClickListener:");
            }
        }
    };

    @Override
    public Type getItemType() {
        return new TypeToken<List<ProblemAndAnswerEn>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_answer_item;
    }

    @Override
    protected void bindView(ItemViewHolder holder, ProblemAndAnswerEn problemAndAnswer, int position) {
        // problemAndAnswer itself must not be null; only its two halves are null-checked below.
        LGAnswerEn answerEn = problemAndAnswer.answerEn;
        View answer_item_ll = holder.findView(R.id.answer_item_ll);
        // The row gets its tag and listener before the answer check, so it stays clickable even
        // when the answer half is null.
        answer_item_ll.setTag(problemAndAnswer);
        answer_item_ll.setOnClickListener(clickListener);
        if (answerEn != null) {
            holder.findTextView(R.id.module_lg_search_result_answer_item_askname).setText(answerEn.getPostAuthorName());
            TextView answerContent = holder.findTextView(R.id.module_lg_search_result_answer_item_postContent);
            CommentTextHelper.initTextView(answerContent);
            SpannableStringBuilder ssb = CommentTextHelper.buildTopicText(answerEn.getPostMessage(), topicClickListener);
            // An empty message sets "" explicitly, so no earlier text stays in the view. Otherwise
            // the topic-linked text from buildTopicText is highlighted with the keywords.
            if (TextUtils.isEmpty(answerEn.getPostMessage())) {
                answerContent.setText("");
            } else {
                answerContent.setText(ScoreFormatter.highlight(getContext(), SpannableString.valueOf(ssb), keywords));
            }
            answerContent.setTag(problemAndAnswer);
            answerContent.setOnClickListener(clickListener);
        }
        LGProblemEn problemEn = problemAndAnswer.problemEn;
        if (problemEn != null) {
            // Without a problem, the question TextView keeps whatever text it already had.
            holder.findTextView(R.id.module_lg_search_result_answer_item_problemContent).setText(problemEn.getContent());
        }
    }

}
