/*
 * Lists a user's past exam attempts, showing an index, a score, the time spent, the attempt time
 * and a review marker for each. Records and list-wide settings (status, pass type, reviewable)
 * arrive through updateData, which either replaces the records or appends a page to them. Settings
 * from the latest call apply to every row. The showScore value given to the constructor decides
 * whether scores are shown or masked.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.ui.entity.ExamRecord;
import com.jalvidor.base.ui.entity.ExamRecordList;

import java.util.ArrayList;

/**
 * 考试历史记录的Adapter
 */
public class ExamRecordAdapter extends BaseAdapter {

    /**
     * Null until the first updateData call; getCount and getItem treat null as an empty list.
     */
    private ArrayList<ExamRecord> records;

    private boolean reviewable;

    private Context context;

    private int status;

    /**
     * 0 adds the lower-case score unit after the score and any other value adds none; both cases
     * pass the value on to ScoreFormatter.
     */
    private int passType;

    /**
     * 0 masks every score as "**".
     */
    private int showScore;

    public ExamRecordAdapter(Context context, int showScore) {
        this.context = context;
        this.showScore=showScore;
    }


    @Override
    public int getCount() {
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return this.records == null ? null : this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads records directly, relying on getCount having returned a non-zero size before the
        // ListView asks for rows.
        ExamRecord record = records.get(position);

        RelativeLayout v;
        if (convertView == null) {
            v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_record_item, parent, false);
        } else {
            v = (RelativeLayout) convertView;
        }
        // Tags the row with its record, replacing any record left on a recycled view.
        v.setTag(record);
        final TextView txtIndex = (TextView) v.findViewById(R.id.txtIndex);
        // The displayed index is 1-based.
        txtIndex.setText(Integer.toString(position + 1));
        final TextView txtScore = (TextView) v.findViewById(R.id.txtScore);
        String scoreUnit = passType == 0 ? context.getString(R.string.score_unit_lower_case) : "";

        Log.d("MainActivity","ShowScore:"+showScore);
        if(showScore==0){
            txtScore.setText("**");
        }else{
            txtScore.setText(ScoreFormatter.format(record.score, passType)+scoreUnit);
        }

        TextView txtConsumeTime = (TextView) v.findViewById(R.id.txtConsumeTime);
        txtConsumeTime.setText(R.string.consume_time);
        txtConsumeTime.append("  ");
        // Example: a time_spend of 135 gives 2 minutes and 15 seconds, each followed by its plural
        // unit from resources.
        int minutes = record.time_spend / 60;
        int seconds = record.time_spend % 60;
        txtConsumeTime.append(minutes + context.getResources().getQuantityString(
                R.plurals.minute_unit, minutes) + seconds
                + context.getResources().getQuantityString(R.plurals.second, seconds));
        final TextView txtTime = (TextView) v.findViewById(R.id.txtTime);
        txtTime.setText(record.time);
        final View line = v.findViewById(R.id.separator_line);
        final TextView txtReview = (TextView) v.findViewById(R.id.txtReview);


        // The default background is the white item drawable; any status other than 1 switches
        // every row to the title bar colour.
        int color = R.drawable.list_item_white;
        int visibility;
        if (status != 1) {
            color = R.color.titlebar_bg;
        }

        // INVISIBLE rather than GONE keeps the row layout the same whether or not review is
        // allowed.
        if (reviewable) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }

        if (txtReview.getVisibility() != visibility) { // 优化点：visibility不变动则不更新属性
            txtReview.setVisibility(visibility);
        }

        if (line.getVisibility() != visibility) {
            line.setVisibility(visibility);
        }

        v.setBackgroundResource(color);
        return v;
    }

    /**
     * With clear true the incoming records replace the list; with false they are appended to it. A
     * null list changes nothing. This method does not call notifyDataSetChanged, so the caller has
     * to refresh the list afterwards.
     */
    public void updateData(boolean clear, ExamRecordList list) {
        if (list == null) {
            return;
        }
        this.status = list.status;
        this.passType = list.pass_type;
        this.reviewable = list.reviewable;
        if (clear) {
            records = list.records;
        } else {
            records.addAll(list.records);
        }
    }
}
