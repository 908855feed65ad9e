/*
 * Displays a document node in an ElnPdfView and tracks the reader's page and read marker per file.
 * onCreateView lets the base class build the bars, then binds the view, and loadEvent restores the
 * saved page from preferences. It then either hands a cached decoded file to the FileCacheManager
 * or starts a download, and decode and encode results return through onFileLoaded. Page moves
 * reported by the view update the control bar and call the delegate's finishCourse once on
 * reaching the last page. onStop encodes the decoded file back and writes the page records;
 * pendingFinish switches that write to saveProgress, which resets a finished document to its first
 * page.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.base.ApiResponse;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.account.UserManager;
import com.jalvidor.base.common.util.Md5Util;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.manager.FileCacheManager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.IPdfControlCallback;
import com.jalvidor.base.ui.course.ui.IPdfViewCallback;
import com.jalvidor.base.ui.course.ui.PdfViewControlBarView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.jalvidor.x.R;

import java.io.File;

public class PdfFragment extends BrowserFragment implements IPdfViewCallback, IPdfControlCallback {
    private ElnPdfView pdfView = null;
    private int pageCount = 0;
    private int currentPage = 0;
    /**
     * The stored read marker, loaded from the readPageKey record and shown in the control bar.
     */
    private int readPage = 0;
    private PdfViewControlBarView controlBar = null;
    /**
     * Set by notifyCourseFinish; it makes onStop and the next loadEvent save through saveProgress.
     */
    private boolean pendingFinish = false;
    private boolean finishSent = false;
    /**
     * The event loaded last, kept so that loadEvent can still save its progress after the delegate
     * has moved to another event.
     */
    private BrowserEvent currentEvent = null;

    /** The document nodes' fragment; the player keeps the record-time flag itself. */
    public static PdfFragment newInstance(boolean recordTime) {
        return new PdfFragment();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pdf, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Created once and reused across view re-creation, so its callback stays bound.
        if (controlBar == null) {
            controlBar = new PdfViewControlBarView(mActivity);
            controlBar.setIPdfViewControlCallback(this);
        }
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onCreateView calls the two create hooks above, so the fragment_pdf layout and
        // controlBar exist before bindPdfView runs.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        bindPdfView(root);
        loadEvent();
        return root;
    }

    private void bindPdfView(View root) {
        pdfView = (ElnPdfView) root.findViewById(R.id.pdf_view);
        pdfView.setPdfViewCallback(this);
        if (controlBar != null) {
            controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
        }
        // The guide shows only while the first-use flag is unset, and the flag is stored as false
        // right after, so it does not show again.
        if (isFirstUse()) {
            mDelegate.showGuide(R.drawable.pdf_usage_landscape,
                    R.drawable.pdf_usage_portrait);
            setFirstUseFalse();
        }
    }

    private void loadEvent() {
        // If the previous event is still pending finish, its progress is saved before currentEvent
        // is replaced.
        if (pendingFinish) {
            if (currentEvent != null) {
                saveProgress(currentEvent);
            }
        }
        pendingFinish = false;
        finishSent = false;
        BrowserEvent event = mDelegate.getCurrentEvent();
        currentEvent = event;
        // The page count is unknown until the view reports it in onPageMoved, so the bar shows a
        // total of 0 until then.
        pageCount = 0;
        if (event != null) {
            currentPage = PdfFragment.loadPageRecord(PdfFragment.pageKey(event.fileKey));
            readPage = PdfFragment.loadPageRecord(PdfFragment.readPageKey(event.fileKey));
            if (controlBar != null) {
                controlBar.setProgressDrag(event.finished);
                // Stored pages are zero-based while the bar shows one-based numbers, so page 0
                // appears as 1.
                controlBar.setCurrentPage(currentPage + 1);
                controlBar.setTotalPage(pageCount);
                controlBar.setHasReadPage(readPage);
            }
            setTitle(event.name);
            File decodeFile = event.decodedFile;
            // A decoded copy on disk goes to FileCacheManager.decode, whose result arrives in
            // onDecodeResult; otherwise the view downloads the URL.
            if (decodeFile != null && decodeFile.exists()) {
                FileCacheManager cacheManager = (FileCacheManager) appRuntime.getManager(4);
                cacheManager.decode(decodeFile);
            } else {
                pdfView.download(event.url);
            }
        }
    }

    private void showPage(int page) {
        pdfView.setDisplayPage(page);
    }

    public static void savePageRecord(String key, int page) {
        FLog.d("PdfFragment", "save pdf page key:" + key + " value:" + page);
        PreferenceHelper.getInstance().putInt(key, page).commit();
    }

    public static int loadPageRecord(String key) {
        int page = PreferenceHelper.getInstance().getInt(key, 0);
        FLog.d("PdfFragment", "load pdf page key:" + key + " value:" + page);
        return page;
    }

    public static String pageKey(String url) {
        // Keys join the stored nameAndtenant string with the file key, so records are kept per
        // value of that string. The read-marker key is the same key plus a readPage suffix.
        return PreferenceHelper.getInstance().getString("nameAndtenant") + url;
    }

    public static String readPageKey(String url) {
        return PreferenceHelper.getInstance().getString("nameAndtenant") + url + "readPage";
    }

    public static String buildCacheKey(Context context, long entityRid, int entityId) {
        UserManager um = UserManager.getInstance(context);
        // Example: user_id 7, entityRid 12 and entityId 3 give 7|12|3.
        return um.user_id + "|" + entityRid + "|" + entityId;
    }

    /** The player's names for the key, page and read-marker records and their writing. */
    public static String getCacheKey(Context context, long courseId, int chapterNodeId) {
        return buildCacheKey(context, courseId, chapterNodeId);
    }

    public static String getPageKey(String key) {
        return pageKey(key);
    }

    public static String getFinishKey(String key) {
        return readPageKey(key);
    }

    public static void putCache(String key, int page) {
        savePageRecord(key, page);
    }

    /** A decode or encode of the FileCacheManager (params "encode" tells which). */
    public void onFileLoaded(DataResult<File> result) {
        // The params flag routes one callback to either encode or decode handling. onFileFailed
        // reuses this method, so failures are also judged by their response code.
        if (result.params.getBoolean("encode")) {
            onEncodeResult((ApiResponse<File>) result);
        } else {
            onDecodeResult((ApiResponse<File>) result);
        }
    }

    public void onFileFailed(DataResult<File> result) {
        onFileLoaded(result);
    }

    @Override
    public void resumeCourse() {
    }

    @Override
    public void refreshView() {
        loadEvent();
    }

    @Override
    public void pauseCourse() {
    }

    @Override
    public boolean hasRead() {
        BrowserEvent event = mDelegate.getCurrentEvent();
        return event != null && event.finished;
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_pdf_v1";
    }

    @Override
    public String getCachePath(String filename) {
        BrowserEvent event = mDelegate.getCurrentEvent();
        String path = "";
        if (event != null) {
            // The cache directory is derived from the storage write path by stripping .dat and
            // appending cache; for example, a path /sd/app/.dat gives /sd/app/cache.
            String writePath = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat");

            if (!TextUtils.isEmpty(writePath)) {
                String replaceStr = ".dat";
                String dirPath = writePath.replace(replaceStr, "");
                if ((null == dirPath) || "".equals(dirPath.trim()))
                    return "";
                String cacheDir = dirPath + "cache";
                new File(cacheDir).mkdirs();
                String fullName = event.fileKey + filename;
                // File names hash the fileKey plus the requested name, so each document's cached
                // files stay apart.
                String pdfUrlMd5 = Md5Util.md5(fullName);
                path = cacheDir + File.separator + pdfUrlMd5;
            }
        }
        return path;
    }

    @Override
    public void showDownloadError(int errorCode) {
        String errorMsg = getString(R.string.downloaded_fail);

        // Only -2 and -3 get specific messages; every other code shows the generic download
        // failure.
        if (errorCode == -2) {
            errorMsg = getString(R.string.space_not_enough_retry);
        } else if (errorCode == -3) {
            errorMsg = getString(R.string.no_internal_card);
        }
        ToastUtil.showToast(mActivity, errorMsg);
    }

    @Override
    public void setDecodedFile(String path) {
        BrowserEvent event = mDelegate.getCurrentEvent();
        if (event != null) {
            // Stored on the event, so the next loadEvent decodes from the cache and onStop
            // re-encodes this file.
            event.decodedFile = new File(path);
        }
    }

    @Override
    public void onPageMoved(int page, int totalPage) {
        FLog.d("PdfFragment", "moveToPage:" + page + " " + totalPage);
        currentPage = page;
        pageCount = totalPage;
        // Pages are zero-based, so page + 1 == total is the last page. finishSent limits
        // finishCourse to one call until loadEvent or notifyCourseFinish clears it.
        if (currentPage + 1 == pageCount) {
            BrowserEvent event = mDelegate.getCurrentEvent();
            if (event != null && !event.finished) {
                if (!finishSent) {
                    finishSent = true;
                    mDelegate.finishCourse();
                }
            }
        }
        // The bar uses one-based numbering, so page 9 of 10 displays as 10 of 10.
        if (controlBar != null) {
            controlBar.setTotalPage(totalPage);
            controlBar.setCurrentPage(page + 1);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void onToggleFullScreen() {
        // needFullScreen is true while the title bar is visible, so the first argument flips with
        // the current bar state on each toggle.
        mDelegate.setFullScreen(needFullScreen(), true);
    }

    @Override
    public void showBars() {
        mDelegate.setFullScreen(true, true);
    }

    @Override
    public void hideBars() {
        mDelegate.setFullScreen(false, false);
    }

    @Override
    public void onReadPageChanged(int page) {
    }

    @Override
    public void onPageSelected(int page) {
        showPage(page);
        // Jumping to a page from the control bar also calls setFullScreen with false.
        mDelegate.setFullScreen(false, true);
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
    public void showMessage(String message) {
        ToastUtil.showToast(mActivity, message);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pdfView != null) {
            pdfView.refreshLayout();
        }
        if (controlBar != null) {
            controlBar.setOrientation(newConfig.orientation);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pdfView != null) {
            pdfView.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pdfView == null)
            return;
        // Both views are needed below: pdfView gives the displayed page and controlBar gives the
        // read marker.
        if (controlBar == null)
            return;
        BrowserEvent event = mDelegate.getCurrentEvent();
        if (event != null) {
            File decodeFile = event.decodedFile;
            if (decodeFile != null && decodeFile.exists()) {
                FileCacheManager cacheManager = (FileCacheManager) appRuntime.getManager(4);
                // Encodes the decoded copy again; the result comes back through onEncodeResult.
                cacheManager.encode(decodeFile);
            }
            if (!pendingFinish) {
                // A normal stop keeps the exact position: the displayed page and the bar's read
                // marker.
                PdfFragment.savePageRecord(PdfFragment.pageKey(event.fileKey), pdfView.getDisplayPage());
                PdfFragment.savePageRecord(PdfFragment.readPageKey(event.fileKey), controlBar.getHasReadPage());
            } else {
                saveProgress(event);
            }
        }
        // The view is paused last, after getDisplayPage has been read for the records.
        pdfView.pause();
    }

    private void saveProgress(BrowserEvent event) {
        // Example: with pageCount 10 and displayed page 9 (the last), page 0 is saved, so a
        // finished document reopens at its start; the read marker is set to 1.
        int displayPage = pdfView.getDisplayPage();
        if (displayPage == pageCount - 1) {
            displayPage = 0;
        }
        PdfFragment.savePageRecord(PdfFragment.pageKey(event.fileKey), displayPage);
        PdfFragment.savePageRecord(PdfFragment.readPageKey(event.fileKey), 1);
    }

    public void onDecodeResult(ApiResponse<File> response) {
        if (response == null)
            return;
        // Codes 1 and 2 open the file, 3 logs a decode failure, 0 reports a missing file, and any
        // other code is ignored.
        if (2L == response.code || 1L == response.code) {
            pdfView.openFile(response.data);
        } else if (3L == response.code) {
            if (response.data != null) {
                FLog.d("PdfFragment", "decode fail：" + response.data.getAbsolutePath());
            }
        } else if (0L == response.code) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        }
    }

    public void onEncodeResult(ApiResponse<File> response) {
        if (response == null)
            return;
        // Code 0 reports a missing file; any other code is only logged together with the file
        // path.
        if (0L == response.code) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
            return;
        }
        if (response.data != null) {
            FLog.d("PdfFragment", response.data.getAbsolutePath() + " encode result：" + response.code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pdfView is null if the view was never created, so it is released only when it exists.
        if (pdfView != null)
            pdfView.release();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void notifyCourseFinish(boolean pendingFinish) {
        // Clearing finishSent lets reaching the last page call finishCourse again.
        this.pendingFinish = pendingFinish;
        finishSent = false;
        // The control bar's drag setting follows the event's finished flag, as it does in
        // loadEvent.
        BrowserEvent event = mDelegate.getCurrentEvent();
        if (event != null && controlBar != null) {
            controlBar.setProgressDrag(event.finished);
        }
    }
}
