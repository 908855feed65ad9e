/*
 * Supplies the course-specific part of LiveAdapter's rows: a remaining-seat count for open
 * courses, and either a live label or a start time. LiveAdapter calls bindExtra for each row, and
 * isEditable reports false to it.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateFormatUtil;
import com.jalvidor.base.ui.entity.LiveCourse;

import java.util.List;

public class LiveCourseAdapter extends LiveAdapter {

	public LiveCourseAdapter(Context context, List<LiveCourse> data) {
		super(context, data);
	}

	@Override
	public void bindExtra(ItemViewHolder holder, LiveCourse data, int position) {

		TextView tvRestNum = holder.findTextView(R.id.tv_rest_num);
		// Only courses of type "open" show remaining seats; e.g. 3 gives the plural seat string
		// with 3, while 0 or less shows the no-seat text.
		if ("open".equals(data.getType())) {
			tvRestNum.setVisibility(View.VISIBLE);
			int restCount = data.getRest_count();
			if (restCount > 0) {
				tvRestNum.setText(tvRestNum.getResources().getQuantityString(R.plurals.rest_count, restCount,
						restCount));
			} else {
				tvRestNum.setText(R.string.live_not_seat);
			}
		} else {
			tvRestNum.setVisibility(View.GONE);
		}

		View tvLabelLive = holder.findTextView(R.id.tv_label_live);
		View tvLabelLiveTime = holder.findTextView(R.id.tv_label_live_time);
		TextView tvLiveTime = holder.findTextView(R.id.tv_live_time);
		// A course with status "on_live" shows only the live label; any other status hides that
		// label and shows the start time as month-day hours:minutes.
		if ("on_live".equals(data.getStatus())) {
			tvLabelLive.setVisibility(View.VISIBLE);
			tvLabelLiveTime.setVisibility(View.GONE);
			tvLiveTime.setVisibility(View.GONE);
		} else {
			tvLabelLive.setVisibility(View.GONE);
			tvLabelLiveTime.setVisibility(View.VISIBLE);
			tvLiveTime.setVisibility(View.VISIBLE);
			String timeString = DateFormatUtil.format(data.begin_time, "MM-dd HH:mm");
			tvLiveTime.setText(timeString);
		}

	}

	@Override
	protected boolean isEditable() {
		return false;
	}
}
