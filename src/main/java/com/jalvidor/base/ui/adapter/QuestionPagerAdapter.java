/*
 * Pages through evaluation questions one per page. Each page is built from a pooled or newly
 * inflated item_question view, with the input its type calls for: yes and no buttons for judge, a
 * rating bar for star, and ten radio buttons for score. Listeners write the chosen value into
 * item_value of the question at that page. submitOrNext then rejects that value if it is negative,
 * submits the whole list as an EvaluationRecord on the last page, or otherwise broadcasts a chat
 * message and advances the pager. Pages removed in destroyItem go into a ViewPool that
 * instantiateItem draws from first.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.entity.EvaluationRecord;
import com.jalvidor.base.common.entity.InspectionItem;
import com.jalvidor.base.common.entity.PublicMessage;
import com.jalvidor.base.common.entity.UserSession;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.fastsdk.ui.holder.chat.AbsChatImpl;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评估题目的翻页适配器
 */
public class QuestionPagerAdapter extends PagerAdapter {
    /**
     * Filled by addAll, so the adapter keeps its own list but shares the InspectionItem objects
     * with the caller; the caller therefore sees every item_value written here.
     */
    private List<InspectionItem> questions = new ArrayList<>();
    private Context context;
    private ViewPager viewPager;
    /**
     * When 1, every input and the submit button are hidden after binding, leaving only the
     * question text.
     */
    private int mode;
    private AbsChatImpl chat;
    private int evaluationId;

    private long businessId;

    /**
     * Holds pages removed by destroyItem for reuse, in last-in, first-out order.
     */
    ViewPool<View> recycledViews = new ViewPool<>();

    public QuestionPagerAdapter(Context context, ViewPager viewPager, int mode, List<InspectionItem> questions, long businessId, int evaluationId, AbsChatImpl chat) {
        this.context = context;
        this.viewPager = viewPager;
        this.mode = mode;
        this.questions.addAll(questions);
        this.businessId = businessId;
        this.evaluationId = evaluationId;
        this.chat = chat;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the match is by identity.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view is pooled before it is removed and may come back for any later position.
        recycledViews.push(view);
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final InspectionItem questionBean = questions.get(position);
        GenseeLog.i("QuestionAdapter", questionBean.type);
        View itemView;
        if (recycledViews.isEmpty()) {
            // Inflated without a parent; addView below attaches it with the container's default
            // layout params.
            itemView = View.inflate(context, R.layout.item_question, null);
        } else {
            itemView = recycledViews.pop();
        }

        TextView tv_question = (TextView) itemView.findViewById(R.id.tv_question);
        RelativeLayout rl_judgement = (RelativeLayout) itemView.findViewById(R.id.rl_judgement);
        TextView tv_yes = (TextView) itemView.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) itemView.findViewById(R.id.tv_no);
        RatingBar rt_stars = (RatingBar) itemView.findViewById(R.id.rt_stars);
        RadioGroup rg_score = (RadioGroup) itemView.findViewById(R.id.rg_score);
        final TextView tv_submit = (TextView) itemView.findViewById(R.id.tv_submit);

        // A pooled view may still hold the previous page's pressed, checked and rating state, so
        // it is reset before binding, after its old listeners are dropped so the reset writes no
        // answer to the page they were bound to.
        tv_yes.setPressed(false);
        tv_no.setPressed(false);
        rg_score.setOnCheckedChangeListener(null);
        rt_stars.setOnRatingBarChangeListener(null);
        rg_score.clearCheck();
        rt_stars.setRating(0);

        // Numbering starts at 1, so the question at index 2 reads "3、" plus its name.
        tv_question.setText(position + 1 + "、" + questionBean.item_name);
        // type is compared with equals, so every question needs a non-null type; any other type
        // value adds no input listeners.
        if (questionBean.type.equals("judge")) {//判断
            rl_judgement.setVisibility(View.VISIBLE);
            rt_stars.setVisibility(View.GONE);
            rg_score.setVisibility(View.GONE);
            tv_submit.setVisibility(View.INVISIBLE);
            tv_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A judge answer needs no confirm step: yes stores 1, no stores 0, and either
                    // one goes straight to submitOrNext.
                    questions.get(position).item_value = 1;
                    submitOrNext(position);
                }
            });
            tv_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    questions.get(position).item_value = 0;
                    submitOrNext(position);
                }
            });

        } else if (questionBean.type.equals("star")) {//五星
            rl_judgement.setVisibility(View.GONE);
            rt_stars.setVisibility(View.VISIBLE);
            rg_score.setVisibility(View.GONE);
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setText("确认");
            rt_stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The cast truncates the rating, so 3.5 stars stores 3.
                    questions.get(position).item_value = (int) rating;
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrNext(position);
                }
            });

        } else if (questionBean.type.equals("score")) {//十分
            rl_judgement.setVisibility(View.GONE);
            rt_stars.setVisibility(View.GONE);
            rg_score.setVisibility(View.VISIBLE);
            tv_submit.setVisibility(View.VISIBLE);
            tv_submit.setText("确认");

            rg_score.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // radio_n maps to n, so radio_7 gives 7. Any other id, including the -1 a
                    // cleared group reports, stores 0, which submitOrNext accepts as an answer.
                    int score = 0;
                    switch (checkedId) {
                        case R.id.radio_1:
                            score = 1;
                            break;
                        case R.id.radio_2:
                            score = 2;
                            break;
                        case R.id.radio_3:
                            score = 3;
                            break;
                        case R.id.radio_4:
                            score = 4;
                            break;
                        case R.id.radio_5:
                            score = 5;
                            break;
                        case R.id.radio_6:
                            score = 6;
                            break;
                        case R.id.radio_7:
                            score = 7;
                            break;
                        case R.id.radio_8:
                            score = 8;
                            break;
                        case R.id.radio_9:
                            score = 9;
                            break;
                        case R.id.radio_10:
                            score = 10;
                            break;
                        default:
                            score = 0;
                            break;
                    }
                    questions.get(position).item_value = score;
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitOrNext(position);
                }
            });
        }


        // Runs after the type branch so that its visibility settings override the ones set there.
        if (mode == 1) {
            rg_score.setVisibility(View.INVISIBLE);
            rt_stars.setVisibility(View.INVISIBLE);
            tv_yes.setVisibility(View.GONE);
            tv_no.setVisibility(View.GONE);
            tv_submit.setVisibility(View.INVISIBLE);
        }

        container.addView(itemView);
        return itemView;
    }

    /**
     * A negative item_value counts as unanswered and only shows a toast; nothing is sent.
     */
    private void submitOrNext(int position) {
        if (questions.get(position).item_value < 0) {//没有界面给出选择的答案
            ToastUtil.showToast(context, R.string.toast_not_evaluated);
        } else {
            // Only the last page submits: with five questions, position 4 submits while positions
            // 0 to 3 move on.
            if (position == getCount() - 1) {
                //提交评估结果
                EvaluationRecord record = new EvaluationRecord();
                // The long business id is narrowed to int, so it must fit in that range.
                record.business_id = (int) businessId;
                record.evaluation_id = evaluationId;
                // parseInt throws NumberFormatException if the session's user id is not a decimal
                // integer.
                record.evaluator_id = Integer.parseInt(UserSession.getInstance(context).user_id);
                // The record carries the adapter's own list, including the answers from every
                // page.
                record.score_items = questions;

                CommentManager manager = (CommentManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                manager.submitEvaluation(record);
            } else {
                //切换下一页
                PublicMessage message = new PublicMessage();
                message.message_type = 202;

                // The message goes out as JSON through the chat before the local pager moves.
                String content = GsonUtil.fromObject2Json(message);
                chat.sendPublicMsg(content, "client to public");

                // Guards against stepping past the last page.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        }
    }

    /**
     * A growable array stack that starts with room for 50 and doubles when full, so the 51st push
     * copies into an array of 100.
     */
    static class ViewPool<E> {
        private Object[] items;
        private int capacity;
        private int size;

        public ViewPool() {
            this.items = new Object[50];
            this.capacity = 50;
        }

        public void push(E e) {
            if (capacity <= size) {
                int newCapacity = capacity * 2;
                Object[] oldItems = this.items;
                Object[] newItems = new Object[newCapacity];
                System.arraycopy(oldItems, 0, newItems, 0, capacity);
                capacity = newCapacity;
                items = newItems;
            }
            items[size++] = e;
        }

        /**
         * Callers must check isEmpty first, as instantiateItem does.
         */
        public E pop() {
            size--;
            Object e = items[size];
            // Clearing the slot stops the pool from keeping a reference to a view it has handed
            // out.
            items[size] = null;
            return (E) e;
        }

        public boolean isEmpty() {
            return size == 0;
        }

    }

}
