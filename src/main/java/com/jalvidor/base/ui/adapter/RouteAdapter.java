/*
 * Shows the phases of a learning route with order number, name, state icon, lock overlay and a
 * finished/total course count whose finished part is colored. When reminders are enabled, binding
 * a phase that shows a reminder time starts a one-second countdown. The countdown runs on a
 * Handler and writes into that row's time views. Its state is one set of fields shared by all
 * rows, so the most recently bound such phase owns it, and stopCountdown must be called to end the
 * ticking. Row clicks pass the tagged RouteItem to the listener set with setListener.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItem;
import com.jalvidor.base.view.MagicTextView;
import com.jalvidor.lib.util.DateUtil;

import java.util.List;

public class RouteAdapter extends BaseListAdapter<RouteItem> implements View.OnClickListener {

    public int requestCode = 7890;
    public String label;
    public boolean showReminderTime;
    public boolean showCountdown;
    private TextView remainTitleView, remainTimeView;
    private Context context;
    /**
     * 剩余时间，单位：毫秒
     */
    private long remainingMillis;
    /**
     * Updated on each tick, so isExpired reports the state as of the last tick.
     */
    private boolean expired = false;
    /**
     * The phase whose reminder time the countdown writes back into.
     */
    private RouteItem currentItem;

    public RouteAdapter(Context context, List<RouteItem> items) {
        super(items);
        this.context = context;
    }

    /**
     * Must be set before binding, since convert reads the flag each time a row is bound.
     */
    public void setShowReminder(boolean showReminder) {
        this.showReminderTime = showReminder;
    }

    @Override
    protected int getConfig() {
        return R.layout.item_map_route;
    }

    @Override
    protected void convert(ItemViewHolder holder, RouteItem routeItem, int position) {
        View itemView = holder.getItemView();
        View rl_lock = holder.findView(R.id.rl_lock);
        ImageView iv_state = holder.findImageView(R.id.iv_state);
        TextView tx_course_num = holder.findTextView(R.id.tv_course_num);
        TextView tx_name = holder.findTextView(R.id.tv_course_name);
        MagicTextView tx_position = (MagicTextView) holder.findTextView(R.id.tv_position);

        LinearLayout ll_time_label = (LinearLayout) itemView.findViewById(R.id.ll_time_label);
        TextView tx_remain_time_title = holder.findTextView(R.id.tv_time_title);
        TextView tx_remain_time = holder.findTextView(R.id.tv_time);

        itemView.setOnClickListener(this);
        itemView.setTag(R.string.tag, routeItem);

        tx_position.setText("" + routeItem.getPhase_order());
        tx_name.setText(routeItem.getName());
        // "new" is matched ignoring case but "pass" is matched exactly; any other state clears the
        // icon, so a recycled row does not keep the old one.
        if ("new".equalsIgnoreCase(routeItem.getState())) {
            iv_state.setImageResource(R.drawable.ic_map_new_open);
        } else if ("pass".equals(routeItem.getState())) {
            iv_state.setImageResource(R.drawable.ic_map_passed);
        } else {
            iv_state.setImageDrawable(null);
        }
        if (routeItem.isHas_lock()) {
            rl_lock.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the lock area's space, so every row keeps the same
            // layout.
            rl_lock.setVisibility(View.INVISIBLE);
        }
        if (showReminderTime) {
            //  当不显示剩余答题倒计时的时候不显示状态
            if (routeItem.isShow_reminder_time()) {
                ll_time_label.setVisibility(View.VISIBLE);
                currentItem = routeItem;
                // The reminder time is in seconds. Example: 90 gives 90000 ms.
                remainingMillis = currentItem.getReminder_time() * 1000L;
                remainTitleView = tx_remain_time_title;
                remainTimeView = tx_remain_time;
                // Removing pending ticks first keeps only one countdown running when several rows
                // or rebinds start it.
                if (handler != null && countdownTask != null) {
                    handler.removeCallbacks(countdownTask);
                }
                handler.post(countdownTask);
            } else {
                ll_time_label.setVisibility(View.GONE);
            }
        } else {
            ll_time_label.setVisibility(View.GONE);
        }
        // Example: 3 finished of 10 gives "3/10", with the span covering the first character,
        // which is the length of "3".
        String str = routeItem.getCourse_finished_num() + "/" + routeItem.getCourse_total_num();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(
                new ForegroundColorSpan(Color.parseColor("#f4593f")), 0, String
                        .valueOf(routeItem.getCourse_finished_num()).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        tx_course_num.setText(style);
    }

    @Override
    public void onClick(View v) {
        RouteItem routeItem = (RouteItem) v.getTag(R.string.tag);
        // Clicks are ignored until a listener is set.
        if (listener != null) {
            listener.onRouteClick(routeItem);
        }
    }

    OnRouteClickListener listener = null;

    public void setListener(OnRouteClickListener l) {
        listener = l;
    }

    public interface OnRouteClickListener {
        void onRouteClick(RouteItem data);
    }

    /**
     * Created along with the adapter, so it posts to that thread's Looper; the adapter must be
     * built on a Looper thread that owns the countdown views.
     */
    private Handler handler = new Handler();
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Zero counts as expired.
            if (remainingMillis > 0) {
                expired = false;
                remainTitleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_remain_title));
            } else {
                expired = true;
                remainTitleView.setText(context.getResources().getString(R.string.study_route_detail_count_down_expire_title));
            }
            String timeLimited = context.getResources().getString(R.string.study_route_detail_count_down_day);
            String remainingTime = DateUtil.formatTime3(timeLimited, Math.abs(remainingMillis));
            remainTimeView.setText(remainingTime);
            //  倒计时是-
            remainingMillis -= 1000;
            // Writing back the seconds lets a rebind resume from the current value instead of the
            // original. Example: starting at 2 s, the display shows 2 s, then 1 s, then 0 s marked
            // expired, then 1 s again while remaining is -1000.
            currentItem.setReminder_time(remainingMillis / 1000);
            // The task reschedules itself every second until stopCountdown, or a later bind,
            // removes it.
            handler.postDelayed(this, 1000);
        }
    };

    public void stopCountdown() {
        if (handler != null && countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    public boolean isExpired() {
        return expired;
    }
}
