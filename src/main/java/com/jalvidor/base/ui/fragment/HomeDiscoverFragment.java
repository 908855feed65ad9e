/*
 * Shows the discover tab: a set of entries that each open another screen, plus one external
 * companion app whose single button steps through download, install and open. On every resume or
 * unhide the fragment asks AdManager to load the app and module lists, and the results come in
 * through onExternalAppsLoaded and onModulesLoaded. refreshButtonState sets buttonState from two
 * checks: whether an installed activity handles the app's deep link, and whether its apk is in
 * UpdateService.APK_DIR. onClick acts on that state, and the onDownload callbacks update the
 * button as FileDownloadManager reports progress. Every apk path is APK_DIR plus the hash code of
 * down_url plus .apk, so one URL always maps to one file.
 */
package com.jalvidor.base.ui.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.common.util.TitleBar;
import com.jalvidor.base.manager.AdManager;
import com.jalvidor.base.manager.FileDownloadManager;
import com.jalvidor.base.ui.activity.BirthdayActivity;
import com.jalvidor.base.ui.activity.LearnMapActivity;
import com.jalvidor.base.ui.activity.LiveActivity;
import com.jalvidor.base.ui.activity.LotteryWebActivity;
import com.jalvidor.base.ui.activity.MagazineListActivity;
import com.jalvidor.base.ui.activity.MallEntranceActivity;
import com.jalvidor.base.ui.activity.QuizAuthorizeActivity;
import com.jalvidor.base.ui.entity.ExternalApp;
import com.jalvidor.base.ui.entity.Module;
import com.jalvidor.base.ui.versionupdate.UpdateService;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.x.R;

import java.io.File;
import java.util.List;

public class HomeDiscoverFragment extends BaseFragment implements View.OnClickListener {

    private Button openButton = null;
    /**
     * Holds STATE_OPEN, STATE_INSTALL, STATE_DOWNLOAD, STATE_DOWNLOADING or STATE_CANCEL, and
     * onClick compares against these strings. The empty starting value matches no branch, so the
     * button does nothing until refreshButtonState runs with an app loaded.
     */
    private String buttonState = "";
    private RelativeLayout quizLayout = null;
    private View quizDivider = null;

    /**
     * First entry of the last successful non-empty app list. While it is null, the open button and
     * every download callback do nothing.
     */
    private ExternalApp externalApp = null;

    private TextView liveText = null;
    private View liveDivider = null;

    /**
     * Time of the last progress text update, used to throttle onDownloadProgress. Because it
     * starts at zero, the first report always passes.
     */
    private long lastProgressTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_discorver, container, false);

        TitleBar.setTitle(rootView, getResources().getString(R.string.home_discovery));
        View backView = rootView.findViewById(R.id.left_btn);
        // The discover tab has no back action. INVISIBLE rather than GONE keeps the button's
        // layout space.
        backView.setVisibility(View.INVISIBLE);

        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        quizLayout = (RelativeLayout) rootView.findViewById(R.id.rl_quiz);
        quizDivider = rootView.findViewById(R.id.divider_quiz);

        openButton = (Button) rootView.findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);

        liveText = (TextView) rootView.findViewById(R.id.txt_live);
        liveDivider = rootView.findViewById(R.id.divider_live);

        rootView.findViewById(R.id.txt_birthday_wishes).setOnClickListener(this);
        rootView.findViewById(R.id.txt_business_magazine).setOnClickListener(this);
        rootView.findViewById(R.id.txt_lottery_center).setOnClickListener(this);

        rootView.findViewById(R.id.txt_mall).setOnClickListener(this);

        rootView.findViewById(R.id.txt_learn_map).setOnClickListener(this);
        rootView.findViewById(R.id.txt_live).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The button state is recomputed from any app already held, since that app may have been
        // installed or its apk removed while the fragment was away.
        refreshButtonState();
        AdManager am = (AdManager) appRuntime.getManager(1);
        am.loadExternalApps();
        am.loadModules();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onResume does not run when a hidden fragment is shown again, so the same refresh is
        // repeated here.
        if (!hidden) {
            refreshButtonState();
            AdManager am = (AdManager) appRuntime.getManager(1);
            am.loadExternalApps();
            am.loadModules();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_live:
                LiveActivity.launch(mActivity);
                break;
            case R.id.txt_business_magazine:
                openActivity(MagazineListActivity.class);
                break;
            case R.id.txt_lottery_center:
                LotteryWebActivity.launch(getActivity());
                break;
            case R.id.txt_birthday_wishes:
                BirthdayActivity.launch(getActivity());
                break;
            case R.id.txt_mall:
                MallEntranceActivity.launch(getActivity());
                break;
            case R.id.txt_learn_map:
                LearnMapActivity.launch(getActivity());
                break;
            case R.id.btn_open:
                // With no app loaded, clicks are ignored.
                if (externalApp != null) {
                    if ("STATE_OPEN".equals(buttonState)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse(externalApp.open_url);
                        intent.setData(data);
                        List<ResolveInfo> list = mActivity.getPackageManager()
                                .queryIntentActivities(intent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                        // The app is launched only when some activity resolves the link. The
                        // extras pass the stored ticket and tenantCode preferences, plus this
                        // app's package name, label and authorization activity class name.
                        if (list.size() > 0) {
                            String ticket = PreferenceHelper.getInstance().getString("ticket");
                            String schoolId = PreferenceHelper.getInstance().getString("tenantCode");
                            intent.putExtra("ticket", ticket);
                            intent.putExtra("packageName", mActivity.getPackageName());
                            intent.putExtra("appName", getAppName());
                            intent.putExtra("authorizeActivity", QuizAuthorizeActivity.class.getCanonicalName());
                            intent.putExtra("tenant", schoolId);

                            startActivity(intent);
                        }
                    } else if ("STATE_INSTALL".equals(buttonState)) {
                        // Installs only if the apk is still on disk. Otherwise the click does
                        // nothing and the state stays STATE_INSTALL.
                        File tempFile = new File(UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                        if (tempFile.exists()) {
                            UpdateService.installApk(mActivity, UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                        }
                    } else if ("STATE_DOWNLOAD".equals(buttonState)) {
                        // The state switches before the download starts, so the next click lands
                        // in the DOWNLOADING branch and cancels.
                        buttonState = "STATE_DOWNLOADING";
                        FileDownloadManager downloadManager = (FileDownloadManager) appRuntime.getManager(7);
                        downloadManager.download(externalApp.down_url, UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                    } else if ("STATE_DOWNLOADING".equals(buttonState)) {
                        // Cancelling moves the state to STATE_CANCEL. A further click restarts the
                        // download to the same hashed path.
                        buttonState = "STATE_CANCEL";
                        FileDownloadManager downloadManager = (FileDownloadManager) appRuntime.getManager(7);
                        downloadManager.cancel(externalApp.down_url);
                    } else if ("STATE_CANCEL".equals(buttonState)) {
                        buttonState = "STATE_DOWNLOADING";
                        FileDownloadManager downloadManager = (FileDownloadManager) appRuntime.getManager(7);
                        downloadManager.download(externalApp.down_url, UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                    }
                }
                break;
        }
    }

    /**
     * Sets the button to open, install or download, depending on whether the external app
     * is installed or its apk has already been downloaded.
     */
    private void refreshButtonState() {
        if (externalApp != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(externalApp.open_url);
            intent.setData(data);
            List<ResolveInfo> list = mActivity.getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            // A resolving activity means the app is installed. The state becomes OPEN and any apk
            // left at the hashed path is deleted.
            if (list.size() > 0) {
                openButton.setText(R.string.open);
                buttonState = "STATE_OPEN";
                File tempFile = new File(UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            } else {
                // The app is not installed, so an apk at the hashed path means install and no apk
                // means download.
                File tempFile = new File(UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
                if (tempFile.exists()) {
                    openButton.setText(R.string.install);
                    buttonState = "STATE_INSTALL";
                } else {
                    openButton.setText(R.string.download);
                    buttonState = "STATE_DOWNLOAD";
                }
            }
        }
    }

    private void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Reads this application's own label for the appName extra sent with the deep link.
     */
    private String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = mActivity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    public void onDownloadProgress(String url, long current, long total) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            // Example: 3,000,000 of 12,000,000 bytes gives 100 * 3,000,000 / 12,000,000 = 25,
            // shown as "25%". Multiplying before dividing keeps whole percents in long arithmetic.
            long elapsed = System.currentTimeMillis() - lastProgressTime;
            // Update the progress text at most every 500 ms
            if (elapsed > 500) {
                long percent = 100 * current / total;
                openButton.setText(percent + "%");
                lastProgressTime = System.currentTimeMillis();
            }
        }
    }

    public void onDownloadFailed(String url, int errorType) {
        // Only reports for the current app's download URL are handled.
        if (externalApp != null && externalApp.down_url.equals(url)) {
            openButton.setText(R.string.download);
            // A failure returns the button to the download state so the next click starts again.
            // errorType 2 shows the network message, and any other value shows the generic
            // download failure.
            buttonState = "STATE_DOWNLOAD";
            if (2 == errorType) {
                ToastUtil.showToast(mActivity, R.string.request_fail_network);
            } else {
                ToastUtil.showToast(mActivity, R.string.daren_download_fail);
            }
        }
    }

    public void onDownloadFinished(String url) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            openButton.setText(R.string.install);
            // Installs at once from the same hashed path the download was written to. buttonState
            // is left as it was, and refreshButtonState sets it again on the next resume or
            // unhide.
            UpdateService.installApk(mActivity, UpdateService.APK_DIR + externalApp.down_url.hashCode() + ".apk");
        }
    }

    public void onDownloadPaused(String url) {
        if (externalApp != null && externalApp.down_url.equals(url)) {
            // Only the label changes here. buttonState keeps the value the last click gave it.
            openButton.setText(R.string.go_on);
        }
    }

    public void onExternalAppsLoaded(boolean success, List<ExternalApp> apps) {
        if (success) {
            // Only the first app is used. A successful empty list hides the quiz row, and a failed
            // load leaves the row and the current app unchanged.
            if (apps != null && apps.size() > 0) {
                quizLayout.setVisibility(View.VISIBLE);
                quizDivider.setVisibility(View.VISIBLE);
                externalApp = apps.get(0);
                // Null URLs become empty strings so that equals, hashCode and Uri.parse can run on
                // them.
                if (externalApp.down_url == null) {
                    externalApp.down_url = "";
                }
                if (externalApp.open_url == null) {
                    externalApp.open_url = "";
                }
                // Turn the app's scheme into its authorization deep link
                externalApp.open_url = externalApp.open_url + "://authorization";
                // Recomputed now that the link and the download path exist.
                refreshButtonState();
            } else {
                quizLayout.setVisibility(View.GONE);
                quizDivider.setVisibility(View.GONE);
            }
        }
    }

    public void onModulesLoaded(boolean success, ApiResponse<List<Module>> response) {
        List<Module> modules = response.data;
        if (success) {
            // Only the module named "live" is checked, and its enable flag shows or hides both the
            // live entry and its divider. If that module is absent, both keep their layout
            // visibility.
            for (Module module : modules) {
                if ("live".equals(module.module)) {
                    liveDivider.setVisibility(module.enable ? View.VISIBLE : View.GONE);
                    liveText.setVisibility(module.enable ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
