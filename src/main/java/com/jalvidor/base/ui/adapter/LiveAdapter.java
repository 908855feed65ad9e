/*
 * Binds rows for a list of live courses: each row gets a divider (except the first), an optional
 * date header, a cover image, the name, a type label with its own colour and background, the
 * lecturer, and caption texts that change for the "inspection" type. dateLabels remembers the
 * first position at which each day/month string was bound, so only that row shows the header.
 * resetDateLabels can empty that memory before a rebind. A tap reads the LiveCourse stored as the
 * row's tag and opens LiveDetailActivity with a title chosen by type. Subclasses can turn the
 * header off with isDateTitleVisible and add fields in bindExtra, which runs last.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.activity.LiveDetailActivity;
import com.jalvidor.base.ui.entity.LiveCourse;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 直播列表适配器
 */
public class LiveAdapter extends BaseListAdapter<LiveCourse> implements View.OnClickListener {
    protected Context context;
    /**
     * Maps a row position to the date title first bound there; entries stay until
     * resetDateLabels(true), so they describe the list as it was when first bound.
     */
    private Map<Integer, String> dateLabels = new HashMap<Integer, String>();

    public LiveAdapter(Context context, List<LiveCourse> liveCourses) {
        super(liveCourses);
        this.context = context;
    }

    protected void bindLiveItem(ItemViewHolder holder, LiveCourse item, int position) {
        // The first row has nothing above it, so it gets no divider.
        if (position == 0) {
            holder.findView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.divider).setVisibility(View.VISIBLE);
        }

        View layoutDateTitle = holder.findView(R.id.layout_live_title);
        if (isDateTitleVisible()) {
            TextView tvDate = holder.findTextView(R.id.txt_live_title_date);
            // Start from "no header, thin line shown" on every bind, so a recycled view does not
            // keep another row's header.
            holder.findView(R.id.line1).setVisibility(View.VISIBLE);
            layoutDateTitle.setVisibility(View.GONE);
            // For example, day 5 and month 3 give "5/3" followed by the month suffix string.
            String dateTitle = item.getDay() + "/" + item.getMonth() + context.getString(R.string.month);
            // Worked case: rows 0 and 1 both fall on 5/3. Row 0 stores "5/3" under position 0 and
            // shows the header. For row 1 the value is found, but its stored position 0 is not 1,
            // so row 1 keeps the line and no header.
            if (dateLabels.containsValue(dateTitle)) {
                // 只有首次出现该日期的位置显示日期标题
                for (Integer pos : dateLabels.keySet()) {
                    if (dateTitle.equals(dateLabels.get(pos)) && pos == position) {
                        holder.findView(R.id.line1).setVisibility(View.GONE);
                        layoutDateTitle.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                // First time this date is seen: record this position as the one that owns the
                // header.
                dateLabels.put(position, dateTitle);
                holder.findView(R.id.line1).setVisibility(View.GONE);
                layoutDateTitle.setVisibility(View.VISIBLE);
            }
            SpannableString sp = new SpannableString(dateTitle);
            // Only the day digits are enlarged: the span runs from 0 to the length of the day's
            // text, so day 12 sizes chars 0–2 with font_3 and leaves "/3…" at the normal size.
            sp.setSpan(new AbsoluteSizeSpan(tvDate.getResources().getDimensionPixelSize(R.dimen.font_3)), 0,
                    String.valueOf(item.getDay()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDate.setText(sp);
        } else {
            // Subclasses that return false never touch dateLabels.
            layoutDateTitle.setVisibility(View.GONE);
        }

        View layoutItem = holder.findView(R.id.layout_item);
        // The adapter itself is the listener; the tag is rewritten on each bind so a recycled row
        // opens its current course.
        layoutItem.setOnClickListener(this);
        layoutItem.setTag(item);

        SimpleDraweeView ivPic = (SimpleDraweeView) holder.findView(R.id.iv_pic);
        ivPic.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(item.getImg())));

        TextView tvName = holder.findTextView(R.id.tv_name);
        TextView tvLabel = holder.findTextView(R.id.tv_label);
        String type = item.getType();
        // Each known type sets a matching text, colour and background together. Any other type
        // gets no text and no background, and keeps the label's colour.
        int labelColor = 0, labelBG = 0;
        String labelStr = "";
        if ("live".equals(type)) {
            labelStr = context.getString(R.string.live_type_class);
            labelColor = R.color.live_label_class;
            labelBG = R.drawable.shape_live_label_class;
        } else if ("meeting".equals(type)) {
            labelStr = context.getString(R.string.live_type_meeting);
            labelColor = R.color.live_label_meeting;
            labelBG = R.drawable.shape_live_label_meeting;
        } else if ("open".equals(type)) {
            labelStr = context.getString(R.string.live_type_open);
            labelColor = R.color.live_label_public_class;
            labelBG = R.drawable.shape_live_label_public_class;
        } else if ("inspection".equals(type)) {
            labelStr = context.getString(R.string.live_type_check);
            labelColor = R.color.live_label_inspection;
            labelBG = R.drawable.shape_live_label_inspection;
        }

        tvName.setText(item.getName());
        tvLabel.setText(labelStr);
        if (labelColor != 0) {
            tvLabel.setTextColor(context.getResources().getColor(labelColor));
        }
        tvLabel.setBackgroundResource(labelBG);

        TextView tvLecture = holder.findTextView(R.id.tv_lecturer);
        tvLecture.setText(item.getLecture());

        // 巡检类型时修改讲师和开始时间的标题
        if ("inspection".equals(type)) {
            holder.findTextView(R.id.tv_title_lecturer).setText(R.string.lecture_with_live_inspection);

            holder.findTextView(R.id.tv_label_live_time).setText(R.string.start_time_inspection);
        } else {
            // Non-inspection rows reset both captions, so a recycled inspection row does not keep
            // its special captions.
            holder.findTextView(R.id.tv_title_lecturer).setText(R.string.live_lecturer);
            holder.findTextView(R.id.tv_label_live_time).setText(R.string.live_begin_time);
        }

        // Runs after everything above, so a subclass can overwrite any view this method has set.
        bindExtra(holder, item, position);
    }

    @Override
    protected void bindView(ItemViewHolder holder, LiveCourse item, int position) {
        bindLiveItem(holder, item, position);
    }

    /**
     * 供子类重写额外的条目信息
     */
    public void bindExtra(ItemViewHolder holder, LiveCourse item, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_home_live;
    }

    /**
     * Default shows date headers; return false in a subclass to hide them and skip the date
     * bookkeeping.
     */
    protected boolean isDateTitleVisible() {
        return true;
    }

    /**
     * With clearCache true the position map is emptied, so the next bind pass picks header rows
     * afresh; false only rebinds with the existing map.
     */
    public void resetDateLabels(boolean clearCache) {
        if (clearCache) {
            dateLabels.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindLiveItem. "live" and "open" both use the open-class title,
        // "meeting" its own, and every other type, including "inspection", gets an empty title.
        LiveCourse item = (LiveCourse) v.getTag();
        String title = "";
        String type = item.getType();
        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }
        LiveDetailActivity.launcher(v.getContext(), title, item.getId(), false);
    }
}
