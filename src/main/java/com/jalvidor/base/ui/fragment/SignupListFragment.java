/*
 * Shows a paged, pull-to-refresh list of sign-up entries whose kind is set by the search type
 * argument. "wait" and "aready" each call their own CommentManager request, and any other value
 * sends none. Requests ask for 20 rows per page, and results come back through the public
 * showResult, which replaces the rows for page 1 and appends them otherwise. The page field is
 * shared by both paths: loadPage sets it, and showResult reads it to choose between replacing and
 * appending and steps it back on failure. An EventBus event with code 24 reloads from page 1.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.common.entity.SignupResult;
import com.jalvidor.base.common.entity.SignupResult.SignupItem;
import com.jalvidor.base.common.entity.event.EventMessage;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.list.XListView.IXListViewListener;
import com.jalvidor.base.ui.activity.BaoMingDetailActivity;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SignupListFragment extends BaseFragment {

    /**
     * The search type goes into the fragment arguments so it survives recreation of the fragment;
     * onCreateView reads it back.
     */
    public static SignupListFragment newInstance(String searchType) {
        SignupListFragment fragment = new SignupListFragment();
        Bundle args = new Bundle();
        args.putString("search_type", searchType);
        fragment.setArguments(args);
        return fragment;
    }

	private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Page number of the request sent last, starting at 1; showResult relies on it to tell a first
     * page from a later one.
     */
    private int page = 1;
	private List<SignupItem> items = new ArrayList<>();
	private SignupAdapter adapter;
    private String searchType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            searchType = args.getString("search_type");
        }
		View contentView = inflater.inflate(R.layout.fragment_baoming_listt, container, false);
        initViews(contentView);
		loadPage(page, true);
        // The isRegistered check matters because onCreateView can run again on the same instance,
        // which stays registered until onDestroy, and EventBus rejects a second registration of
        // one subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
		return contentView;
	}
    
    private void initViews(View contentView) {
        emptyContainer = (EmptyEmbeddedContainer) contentView.findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyInterface() {

            @Override
            public void doRetry() {
                loadPage(1, false);
            }
        });
        emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);

        listView = (XListView) contentView.findViewById(R.id.lv_result);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new SignupAdapter(items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                loadPage(1, false);
            }

            @Override
            public void onLoadMore() {
                // The pre-increment moves the field to the next page before the request, for
                // example from 2 to 3; showResult steps it back if that page fails.
                loadPage(++page, false);
            }

            @Override
            public void onStartPullDown() {
            }
        });
    }
    
    private void loadPage(int page, boolean showLoading) {
        // Compares the page held before this call. Refreshing from page 3 leaves the container as
        // it is, while a load made when page is 1 shows the loading state again.
        if (1 == this.page) {
            emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
        }
        // The field is updated here so that showResult, called later, knows which page it is
        // answering.
        this.page = page;
        if ("wait".equals(searchType)) {
            ((CommentManager)appRuntime.getManager(3)).requestWaitingSignupList(page, 20L);
        } else if ("aready".equals(searchType)) {
            ((CommentManager) appRuntime.getManager(3)).requestSignedSignupList(page, 20L);
        }
    }
    
    /**
     * result is read only on success, where it must not be null. Page 1 clears the old rows first.
     * The container then shows no data or normal depending on whether any row remains, and
     * finishLoading gets true when fewer than 20 rows arrived, for example 12.
     */
    public void showResult(boolean success, SignupResult result) {
        if (success) {
            List<SignupItem> tempList = result.getItems();
            if (1 == page) {
                items.clear();
            }
            if (tempList != null) {
                items.addAll(tempList);
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
                }
                listView.finishLoading(tempList.size() >= 20 ? false : true);
            } else if (items.isEmpty() && 1 == page) {
                // A null item list counts as no data only on the first page; on a later page a
                // null list keeps the rows already shown.
                emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A failure only offers retry when there is nothing to show. A failed later page keeps
            // the rows already loaded and is asked for again by the next load.
            if (page > 1) {
                // For example, page 3 failing sets page back to 2, so the next onLoadMore asks for
                // 3 again.
                page--;
            }
            listView.finishLoading(false);
            if (items.isEmpty()) {
                emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        try {
            if (null != event) {
                // Code 24 triggers a reload from page 1 and any other code is ignored; an
                // exception thrown here is printed rather than passed on to EventBus.
                if (24 == event.code) {
                    loadPage(1, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps the fragment receiving events
        // while its view is torn down and rebuilt; the register guard in onCreateView depends on
        // this.
        EventBus.getDefault().unregister(this);
	}

    public class SignupAdapter extends BaseListAdapter<SignupItem> {
        
        /**
         * This controller is replaced by a new one for every bound row, so the value built here is
         * only the starting one.
         */
        private DraweeController controller = Fresco.newDraweeControllerBuilder().build();

		public SignupAdapter(List<SignupItem> list) {
			super(list);
		}

		@Override
		protected int getConfig() {
			return R.layout.baoming_info_item;
		}

		@Override
		protected void bindItem(ItemViewHolder holder, final SignupItem signup, int position) {
            final SignupItem item = getItem(position);
            // Each text view is first reset with setText and then built up with append, so a
            // recycled row does not carry text from the item it showed before.
            holder.findTextView(R.id.tv_name).setText(signup.getEnrollName());
            SimpleDraweeView imageview = holder.findView(R.id.iv_pic);
            controller = Fresco.newDraweeControllerBuilder().setUri(signup.getPictureUrl()).setAutoPlayAnimations(true)
                    .build();
            imageview.setController(controller);
            
            //remaining time
            holder.findTextView(R.id.tv_baoming_dayoff).setText(mActivity.getString(R.string.still_have));
            // Days are shown when there is at least one, otherwise hours and minutes. For example,
            // 0 days, 5 hours and 30 minutes gives the still-have text, 5, the hour text, 30, the
            // minute text, then the task-ends text. Each number is coloured with color_m.
            if (null != signup && signup.getDays() > 0) {
                SpannableString ss = new SpannableString(signup.getDays() + "");
                ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.findTextView(R.id.tv_baoming_dayoff).append(ss);
                holder.findTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.study_route_detail_count_down_day));
            }else{
                if (null != signup) {
                    SpannableString ss = new SpannableString(signup.getHours() + "");
                    ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, ss.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.findTextView(R.id.tv_baoming_dayoff).append(ss);
                    holder.findTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.hour));
                }
                if (null != signup) {
                    SpannableString ss = new SpannableString(signup.getMinutes() + "");
                    ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, ss.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.findTextView(R.id.tv_baoming_dayoff).append(ss);
                    holder.findTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.minute));
                }
            }
            holder.findTextView(R.id.tv_baoming_dayoff).append(mActivity.getString(R.string.task_ends));
            //has signed user
            holder.findTextView(R.id.tv_baoming_count).setText(mActivity.getString(R.string.sigunup_aready_have));
            if (null != signup) {
                SpannableString ss = new SpannableString(signup.getUsers() + "");
                ss.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.color_m)), 0, ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.findTextView(R.id.tv_baoming_count).append(ss);
            }
            holder.findTextView(R.id.tv_baoming_count).append(mActivity.getString(R.string.sigunup_aready_have_people));
            //status
            if (signup.getStatus() == 0) { //ongoing
                holder.findTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_signing));
                holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);
                holder.findTextView(R.id.tv_baoming_dayoff).setVisibility(View.VISIBLE);
            } else if (signup.getStatus() == 3) {//not started
                holder.findTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.live_not_start));
                holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
                holder.findTextView(R.id.tv_baoming_dayoff).setVisibility(View.GONE);
            } else {//ended
                holder.findTextView(R.id.tv_time_status).setText(mActivity.getString(R.string.signup_status_end));
                holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
                holder.findTextView(R.id.tv_baoming_dayoff).setVisibility(View.GONE);
            }
            holder.getItemView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen receives the entry id as a string.
                    BaoMingDetailActivity.launcher(mActivity, signup.getId() + "");
                }
            });
            //user signup status
            if ("aready".equals(searchType)) {
                // For the "aready" list, the status label set above is overwritten from the user's
                // own enrolment status: 0, 1 and 2 each pick their own text and background, and
                // any other value hides the label.
                if (signup.getUserEnrollStatus() == 0) {
                    holder.findTextView(R.id.tv_time_status).setText(
                            mActivity.getString(R.string.signup_status_wait_check_for_list));
                    holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_signing);
                } else if (signup.getUserEnrollStatus() == 1) {
                    holder.findTextView(R.id.tv_time_status).setText(
                            mActivity.getString(R.string.signup_status_not_pass_for_list));
                    holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_end);
                } else if (signup.getUserEnrollStatus() == 2) {
                    holder.findTextView(R.id.tv_time_status).setText(
                            mActivity.getString(R.string.signup_status_pass_for_list));
                    holder.findTextView(R.id.tv_time_status).setBackgroundResource(R.drawable.baoming_state_pass);
                } else {
                    holder.findTextView(R.id.tv_time_status).setVisibility(View.GONE);
                }
            }
		}
	}
}
