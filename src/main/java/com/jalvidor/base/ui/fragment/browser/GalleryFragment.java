/*
 * Shows the current event's images in a pager and times how long they are viewed. initProgress
 * sets the target from the node's pass time, and a Handler message repeats once a second,
 * advancing elapsedTime and the control bar until the target is reached and the delegate's
 * finishCourse is called. startTimer guards every tick: it acts only while timing is true, shows
 * the first-use guide once, and stops when the event is already read or the time is up. Pausing,
 * going back or refreshing removes the pending message. The viewed Uri is kept in currentUri and
 * saved across recreation.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.ui.course.ui.ControlBarCallback;
import com.jalvidor.base.ui.course.ui.GalleryControlBarView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.x.R;

public class GalleryFragment extends BrowserFragment implements ControlBarCallback {
	private ViewPager viewPager;
	private GalleryPagerAdapter pagerAdapter;
	private GalleryControlBarView controlBar;
	private Uri currentUri;

	/** The picture nodes' fragment; the player keeps the record-time flag itself. */
	public static GalleryFragment newInstance(boolean recordTime) {
		return new GalleryFragment();
	}

	@Override
	protected String getFirstUseKey() {
		return "is_first_look_gallery_v1";
	}

	@Override
	public void onResume() {
		super.onResume();
		// The timer resumes only while the fragment is shown, so a hidden instance stays paused.
		if (!isHidden()) {
			resumeCourse();
		}
	}

	@Override
	public void resumeCourse() {
        FLog.d("GalleryFragment.java", "resumeCourse");
		// A zero delay posts the first tick right away, provided startTimer's conditions allow it.
		startTimer(0);
	}

	@Override
	public void refreshView() {
		initProgress();
		showGallery(currentUri);
		// After a refresh, timing is cleared and the pending tick is dropped, so no ticks run
		// until timing is set again.
		timing = false;
        timerHandler.removeMessages(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseCourse();
	}

	@Override
	public void pauseCourse() {
        timerHandler.removeMessages(1);
	}

	@Override
	public boolean hasRead() {
		// Read state comes from the delegate's current event; a finished event makes startTimer
		// stop ticking and show full progress.
		return mDelegate.getCurrentEvent().finished;
	}

	@Override
	public boolean onBackPressed() {
        timerHandler.removeMessages(1);
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showGallery(currentUri);
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gallery, container, false);
		viewPager = (MultiTouchViewPager) root.findViewById(R.id.gallery_dialog_view_pager);
		setTitle(mDelegate.getCurrentEvent().title);
		if (savedInstanceState != null) {
			// Restores the Uri that onSaveInstanceState wrote under Current_Uri; showGallery falls
			// back to the first image when it is null or not found.
			currentUri = savedInstanceState.getParcelable("Current_Uri");
		}
		showGallery(currentUri);
		return root;
	}

	@Override
	protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The control bar is created once and reused on later onCreateView calls, keeping its
		// callback bound.
		if (controlBar == null) {
			controlBar = new GalleryControlBarView(mActivity);
			controlBar.setControlBarCallback(this);
		}
		// initProgress writes to controlBar, so it must run only after the bar exists.
		initProgress();
		return controlBar;
	}

	private void initProgress() {
		elapsedTime = 0;
		this.totalDuration = mDelegate.getCurrentEvent().nodeInfo.getPass_time();
		controlBar.setSeekBarMax(totalDuration);
		// Progress starts at 1, not at elapsedTime: with a pass time of 30 the bar reads 1' / 30'.
		updateProgress(1);
	}

	@Override
	public void onPrevPage() {
		mDelegate.showPrevious();
	}

	@Override
	public void onNextPage() {
		mDelegate.showNext();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotating the screen re-lays the control bar for the new orientation and redraws the
		// pager's pages.
		controlBar.setOrientation(newConfig.orientation);
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private int totalDuration;
	boolean timing = false;

	private void startTimer(long delayMillis) {
	     // Every tick passes through here; while timing is false nothing is posted and the timer
	     // stays idle.
	     if (timing) {
            if (isFirstUse()) {
                setFirstUseFalse();
                // On first use the timer is paused and the guide is shown instead of a tick. The
                // flag is stored first, so this branch runs only once.
                pauseCourse();
                mDelegate.showGuide(R.drawable.icon_guide_browser_gallery_land,
                        R.drawable.icon_guide_browser_gallery_port);
                return;
            }
            if (!hasRead()) {
                if (!isTimeUp()) {
                    timerHandler.removeMessages(1);
                    // Removing before sending keeps at most one tick pending, so repeated resumes
                    // cannot speed up the count.
                    timerHandler.sendEmptyMessageDelayed(1,delayMillis);
                } else {
                    // Once elapsedTime reaches totalDuration, the bar shows full progress and the
                    // delegate finishes the course; no further tick is posted.
                    updateProgress(totalDuration);
                    mDelegate.finishCourse();
                    return;
                }
            } else {
                updateProgress(totalDuration);
                return;
            }
        }
	}

    private boolean isTimeUp() {
        // Example: with a pass time of 30, time is up after the 30th tick, when elapsedTime
        // becomes 30.
        if (elapsedTime >= totalDuration) {
            return true;
        } else {
            return false;
        }
    }

    // 每秒计时一次，直到达到要求的浏览时长
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                // Each message with what 1 counts one second; startTimer then decides whether to
                // post the next tick a second later.
                elapsedTime++;
                updateProgress(elapsedTime);
                FLog.d("GalleryFragment.java","time counter:"+elapsedTime);
                startTimer(1000);
            }
            return true;
        }
    });

    int elapsedTime = 0;

    private void updateProgress(int duration) {
		// Caps the displayed value: with totalDuration 30, a value of 31 shows as 30' / 30'.
		if (duration > totalDuration) {
			duration = totalDuration;
		}
		controlBar.setSeekBarProgress(duration);
		controlBar.setText(duration + "' / " + totalDuration + "'");
	}

	public void showGallery(Uri uri) {
		try {
			int position = 0;
			boolean found = false;
			// Matching uses ==, so only the same Uri object from imageUris counts; position ends
			// at the index of that match.
			for (Uri u : mDelegate.getCurrentEvent().imageUris) {
				if (u == uri) {
					found = true;
					break;
				} else {
					position++;
				}
			}
			// If there is no match, including when uri is null, the pager starts at the first
			// image.
			if (!found) {
				position = 0;
			}
			// A new adapter is built on every call, so the pager picks up the delegate's current
			// event.
			pagerAdapter = new GalleryPagerAdapter(this, mActivity);
			viewPager.setOnPageChangeListener(pageChangeListener);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setEnabled(false);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(position > 0 ? position : 0);
			// updateCurrentUri reads imageUris at the current item; if that throws, for example on
			// an empty list, the catch below logs it.
			updateCurrentUri();
			setTitle(mDelegate.getCurrentEvent().title);
		} catch (Exception e) {
			FLog.e("GalleryFragment.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
		}

	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeps currentUri on the visible page, so a save or a re-show returns to it.
			updateCurrentUri();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	final void updateCurrentUri() {
		int currentItem = viewPager.getCurrentItem();
		currentUri = mDelegate.getCurrentEvent().imageUris.get(currentItem);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written here and read back under the same key in onCreateContentView.
		outState.putParcelable("Current_Uri", currentUri);
	}

}
