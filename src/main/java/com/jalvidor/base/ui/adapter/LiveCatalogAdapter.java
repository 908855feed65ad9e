/*
 * Lists the sessions of a live series, each row showing its ordinal, name, start time, lecturer
 * and a status label with its own color and icon. convert fills the text fields and hands the
 * status to bindStatus. bindStatus starts from a default text color and start icon and overrides
 * them for each status value. The constructor chooses a title string from the series type.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.common.util.LocaleUtil;
import com.jalvidor.base.ui.entity.LiveCatalogItem;

import java.util.List;

public class LiveCatalogAdapter extends BaseListAdapter<LiveCatalogItem> {

    private Context context;
    private long liveId;
    private String title;

    public LiveCatalogAdapter(Context context, List<LiveCatalogItem> items, String type, long liveId) {
        super(items);
        this.context = context;
        this.liveId = liveId;
        // An unrecognized type, including null, leaves title null; "live" and "open" map to the
        // same string.
        if ("live".equals(type)) {
            title = context.getString(R.string.live_title_open);
        } else if ("meeting".equals(type)) {
            title = context.getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            title = context.getString(R.string.live_title_open);
        }
    }

    @Override
    protected int getConfig() {
        return R.layout.item_live_catalog;
    }

    @Override
    protected void convert(ItemViewHolder holder, final LiveCatalogItem courseItem, final int position) {

        // In a Chinese locale the number is wrapped as 第N期, otherwise the bare number is shown.
        // Example: position 2 gives 第3期 or 3.
        boolean chinese = LocaleUtil.isChinese();
        holder.findTextView(R.id.tv_on_live_num).setText(
                (chinese ? "第" : "") + (position + 1) + (chinese ? "期" : ""));
        holder.findTextView(R.id.tv_course_name).setText(courseItem.name);
        // A begin_time of 0 means no time is set, and the row shows the waiting text instead of a
        // formatted date.
        holder.findTextView(R.id.tv_begin_time).setText(
                context.getString(R.string.start_time)
                        + ((courseItem.begin_time == 0L) ? context.getString(R.string.wait) : DateFormatUtil.format(
                                courseItem.begin_time, "yyyy-MM-dd HH:mm")));
        holder.findTextView(R.id.tv_lecturer_name).setText(context.getString(R.string.teacher) + courseItem.lecturer_name);
        bindStatus(holder, courseItem);
    }

    private void bindStatus(final ItemViewHolder holder, final LiveCatalogItem catalogItem) {
        TextView tx_status = holder.findTextView(R.id.tv_status);

        String text = "";
        // These defaults apply to not_start, about_to_start and any unknown status, which change
        // only the text.
        int color = R.color.color_j;
        int iconRes = R.drawable.icon_start;

        // status must not be null, since switching on a null String throws.
        switch (catalogItem.status) {
            case "over":
                // 已结束
                if (catalogItem.hasRecord) {
                    // 有回顾
                    text = context.getString(R.string.status_replay);
                    iconRes = R.drawable.icon_recap;
                } else {
                    // A resource id of 0 clears the left icon in
                    // setCompoundDrawablesWithIntrinsicBounds, so an ended session without a
                    // recording shows only an empty label.
                    text = "";
                    iconRes = 0;
                }
                color = R.color.recap_orange;
                break;
            case "not_start":
                // 未开始
                text = context.getString(R.string.status_unstart);
                break;
            case "on_live":
                // 直播中
                text = context.getString(R.string.status_ongoing);
                color = R.color.color_f;
                iconRes = R.drawable.icon_on_live;
                break;
            case "about_to_start":
                // 即将开始
                text = context.getString(R.string.status_ready);
                break;
            default:
                text = context.getString(R.string.status_ready);
                break;
        }
        tx_status.setText(text);
        // color holds a resource id, which getColor resolves into an actual color value.
        tx_status.setTextColor(context.getResources().getColor(color));
        tx_status.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }
}
