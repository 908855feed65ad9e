/*
 * Builds a ranking list in which each row shows rank, name, time spent, avatar and a styled score.
 * setData replaces the rows and uses scoreType to choose which score of each RankItem to show.
 * type, fixed at construction, hides every score as "**" when it is 0. Rows ranked 1 to 3 show a
 * medal drawable and a fixed highlight color; other rows show the rank number in a resource color.
 * Each row's holder is kept in its view tag and reused when the ListView recycles rows.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.RankItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RankItem> items = new ArrayList<RankItem>();
	private int scoreType;
	private int type;

	public RankListAdapter(Context context, ArrayList<RankItem> items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	/**
	 * This clears and refills the list object given to the constructor, so that caller's list ends
	 * up with the same contents. The return value is the argument's size, which equals the new row
	 * count.
	 */
	public int setData(int scoreType, ArrayList<RankItem> items) {
		this.scoreType = scoreType;
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
		return items.size();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getRankItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public RankItem getRankItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.rank_list_item, null);
			holder = new RankViewHolder();
			holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.scoreText = (TextView) convertView.findViewById(R.id.tv_score);
			holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.imgHead);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}

		RankItem item = getRankItem(position);
		String scoreStr = null;
		// Type 0 masks every score; any other type reads the score for the current scoreType.
		if (this.type == 0) {
			scoreStr = "**";
		} else {
			scoreStr = item.getScore(this.scoreType);
		}

		SpannableString spannableString = new SpannableString(scoreStr);
		// Every span covers the whole score string, so each row gets the relative size and bold
		// italic. The color span added below depends on rank.
		spannableString.setSpan(new RelativeSizeSpan(1.3333334f), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The test is rank <= 3, so a rank of 0 or below also shows the medal view and the
		// highlight, but none of the three drawables is set for it.
		if (item.rank <= 3) {
			holder.rankIcon.setVisibility(View.VISIBLE);
			holder.rankText.setVisibility(View.INVISIBLE);
			spannableString.setSpan(new ForegroundColorSpan(0xfffe420f), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (item.rank == 1) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no1);
			} else if (item.rank == 2) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no2);
			} else if (item.rank == 3) {
				holder.rankIcon.setBackgroundResource(R.drawable.courses_no3);
			}
		} else {
			spannableString.setSpan(new ForegroundColorSpan(parent.getContext().getResources().getColor(R.color.z_1_a)), 0, scoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.rankIcon.setVisibility(View.INVISIBLE);
			holder.rankText.setVisibility(View.VISIBLE);
			holder.rankText.setText(Integer.toString(item.rank));
		}

		// Two spaces separate the score from its unit: scoreType 0 appends the score_unit string
		// and any other value appends "%", giving for example "85  %". Masked rows end with "**  "
		// and no unit.
		holder.scoreText.setText(spannableString);
		holder.scoreText.append("  ");
		if (this.type != 0) {
			holder.scoreText.append(this.scoreType == 0 ? context.getString(R.string.score_unit) : "%");
		}

		holder.nameText.setText(item.staff_name);
		holder.timeText.setText(item.time_spend);

		// The avatar URI is set for a non-null, non-empty img and cleared otherwise, so a recycled
		// row shows no one else's avatar.
		holder.headImage.setImageURI(item.img != null && item.img.length() > 0 ? Uri.parse(item.img) : null);

		// The tag is set on every bind, not only after inflating, so a recycled view always
		// carries the holder that was used for it.
		convertView.setTag(holder);

		return convertView;
	}

	private class RankViewHolder {
		ImageView rankIcon;
		TextView rankText;
		TextView nameText;
		TextView timeText;
		TextView scoreText;
		SimpleDraweeView headImage;
	}

}
