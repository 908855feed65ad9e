/*
 * Builds the common screen for course browser pages: onCreateView inflates a title bar, asks the
 * subclass for a content view and an optional bottom control bar, and stacks them in a
 * RelativeLayout root. Subclasses implement the refresh, pause, resume and read-check hooks and
 * may supply a first-use preference key that gates a one-time guide. The show, hide and
 * full-screen methods toggle bar visibility once onCreateView has stored the views. Clicks on the
 * title bar's two buttons either go back or share the delegate's current event.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.activity.BrowserHomeHistoryActivity;
import com.jalvidor.base.ui.activity.SettingActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.x.R;

public abstract class BaseBrowserFragment<T> extends BaseFragment<T> implements View.OnClickListener {
	private TextView mTitleView;
	protected View mTitleBar;
	protected View mControlBar;
	protected View mContentView;
	private ImageView mRightBtn;
	protected RelativeLayout mRootView;

	/**
	 * 子类提供内容布局，标题栏、控制栏、在parent里已经布好了，这里只管内容
	 */
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null leaves the root without a content view; onCreateView checks for that
		// before adding it.
		return null;
	}

	/**
	 * 提供显示于底部的Controller, 可以不提供
	 */
	protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTitleBar = inflater.inflate(R.layout.browser_title_layout, container, false);
		mTitleBar.findViewById(R.id.left_btn).setOnClickListener(this);
		mTitleView = (TextView) mTitleBar.findViewById(R.id.title);
		mRightBtn = (ImageView) mTitleBar.findViewById(R.id.right_btn);
		// The share button starts hidden and stays so until setShareState(true) reveals it.
		mRightBtn.setBackgroundResource(R.drawable.btn_share);
		mRightBtn.setVisibility(View.GONE);
		mRightBtn.setOnClickListener(this);
		// The root is built in code. A RelativeLayout draws later children above earlier ones, so
		// the order of the addView calls below decides which view overlays which.
		mRootView = new RelativeLayout(mActivity);
		mRootView.setBackgroundColor(getResources().getColor(R.color.browser_bg));
		// 初始化内容布局，由子类继承
		mContentView = onCreateContentView(inflater, container, savedInstanceState);
		// 初始化控制栏布局
		mControlBar = onCreateControlBarView(inflater, container, savedInstanceState);
		// 加载布局
		if (isActionBarCoverContent()) {
			// In cover mode the content fills the root, and the title bar, added after it, floats
			// on top of it.
			if (mContentView != null) {
				mRootView.addView(mContentView);
			}
			mRootView.addView(mTitleBar);
		} else {
			mRootView.addView(mTitleBar);
			if (mContentView != null) {
				RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Otherwise the content starts beneath the sibling with id title_rl, so the bar
				// takes its own space instead of covering content.
				lParams.addRule(RelativeLayout.BELOW, R.id.title_rl);
				mRootView.addView(mContentView, lParams);
			}
		}
		// The control bar is added last, pinned to the bottom, so it is drawn over the content in
		// either mode.
		if (mControlBar != null) {
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mRootView.addView(mControlBar, lParams);
		}
		return mRootView;
	}

	/**
	 * BrowserFragment的ActionBar盖在作用域上面(不挤占Fragment的作用域)
	 * 子类如果想挤占作用域,修改这个方法的返回值为 "false" 即可
	 */
	protected boolean isActionBarCoverContent() {
		return true;
	}

	public abstract void refreshView();

	public abstract void pauseCourse();

	public abstract void resumeCourse();

	public abstract boolean hasRead();

	public boolean needCheckRead() {
		return true;
	}

	/**
	 * The empty default turns first-use tracking off: isFirstUse then returns false and
	 * setFirstUseFalse writes nothing.
	 */
	protected String getFirstUseKey() {
		return "";
	}

	protected boolean isFirstUse() {
		String key = getFirstUseKey();
		// A missing preference counts as first use (default true); once setFirstUseFalse stores
		// false, it is no longer reported.
		return !TextUtils.isEmpty(key) && PreferenceHelper.getInstance().getBoolean(key, true);
	}

	protected void setFirstUseFalse() {
		String key = getFirstUseKey();
		if (!TextUtils.isEmpty(key)) {
			PreferenceHelper.getInstance().putBoolean(key, false).commit();
		}
	}

	public void showTitleBar() {
		if (mTitleBar != null && mTitleBar.getVisibility() != View.VISIBLE) {
			mTitleBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the bar's layout space, so content placed below it does not
	 * shift when the bar hides.
	 */
	public void hideTitleBar() {
		if (mTitleBar != null && mTitleBar.getVisibility() != View.INVISIBLE) {
			mTitleBar.setVisibility(View.INVISIBLE);
		}
	}

	public void showControlBar() {
		if (mControlBar != null && mControlBar.getVisibility() != View.VISIBLE) {
			mControlBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideControlBar() {
		if (mControlBar != null && mControlBar.getVisibility() != View.INVISIBLE) {
			mControlBar.setVisibility(View.INVISIBLE);
		}
	}

	public void setTitle(CharSequence title) {
		if (mTitleView != null) {
			mTitleView.setText(title);
		}
	}

	/**
	 * Passing true hides both bars and false shows both; each helper checks for null, so a
	 * fragment without a control bar only toggles the title bar.
	 */
	public void showFullScreen(boolean needFullScreen) {
		if (needFullScreen) {
			hideTitleBar();
			hideControlBar();
		} else {
			showTitleBar();
			showControlBar();
		}
	}

	/**
	 * 标题栏可见时返回true，即需要切换到全屏
	 */
	protected boolean needFullScreen() {
		// This reads mTitleBar directly, so it may only be called after onCreateView has set it.
		return mTitleBar.getVisibility() == View.VISIBLE;
	}

	protected void setShareState(boolean needShow) {
		if (needShow) {
			mRightBtn.setVisibility(View.VISIBLE);
		} else {
			mRightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			mActivity.onBackPressed();
		} else if (v.getId() == R.id.right_btn) {
			// Sharing happens only when the delegate is a BrowserHomeHistoryActivity with a
			// non-null current event; otherwise the click does nothing.
			if (mDelegate instanceof BrowserHomeHistoryActivity) {
				BrowserEvent event = ((BrowserHomeHistoryActivity) mDelegate).getCurrentEvent();
				if (event != null) {
					// The share text fills the node_share_content format with the app name, the
					// course name and the URL, in that order.
					String content = String.format(mActivity.getString(R.string.node_share_content),
                            mActivity.getString(R.string.app_name), event.courseName, event.url);
					SettingActivity.share(mActivity, mActivity.getString(R.string.app_name), content);
				}
			}
		}
	}

	/**
	 * The default ignores the finish notice; PdfFragment overrides it to track a pending finish.
	 */
	public void notifyCourseFinish(boolean pendingFinish) {
	}
}
