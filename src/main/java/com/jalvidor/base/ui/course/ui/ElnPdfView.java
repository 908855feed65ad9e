/*
 * There are two ways in. download fetches on an OkHttp worker thread and hands the outcome to
 * done, which moves to the main thread; otherwise openFile is called directly with a local file.
 * openFile counts page objects, installs a fresh adapter and moves to the clamped current page,
 * and every page change is reported through onPageMoved. Only the newest download counts, because
 * done compares the call with the download field. The callback must be set before download or
 * openFile.
 */
package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A document node's pages, one a swipe (pages from 0). It downloads the file into the place the
 * callback names, or opens a given file, and opens it at the callback's current page. Android's
 * PdfRenderer does not run on the test host, so this is a plain page view: it reads the page count
 * from the PDF's page objects and shows each page as its number; a tap asks for full screen (it
 * has no scrolling of its own, so it never calls showBars or hideBars).
 */
public class ElnPdfView extends FrameLayout {
    /**
     * Matches page dictionaries but not the page tree: the lookahead rejects /Type /Pages because
     * a letter follows.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ViewPager pager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IPdfViewCallback callback;
    private Call download;
    private int pageCount;

    public ElnPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(R.id.pdf_pages);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (callback != null) {
                    // Position and total go out together; for example, swiping to the third of ten
                    // pages reports (2, 10).
                    callback.onPageMoved(position, pageCount);
                }
            }
        });
    }

    public void setPdfViewCallback(IPdfViewCallback callback) {
        this.callback = callback;
    }

    /** Downloads the url into the callback's cache path (replacing an older copy), then opens it. */
    public void download(String url) {
        // Error codes handed to showDownloadError are -1 for a missing url or a failed fetch, -2
        // when the file won't fit, and -3 when no cache path is given.
        if (TextUtils.isEmpty(url)) {
            callback.showDownloadError(-1);
            return;
        }
        // The file name is the url's last path segment, so a url ending in /docs/a.pdf gives
        // a.pdf, and the callback turns that into a full path.
        String path = callback.getCachePath(Uri.parse(url).getLastPathSegment());
        if (TextUtils.isEmpty(path)) {
            callback.showDownloadError(-3);
            return;
        }
        // Cancelling the older call and replacing the field makes its late result fail the check
        // in done.
        if (download != null) {
            download.cancel();
        }
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        download = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                done(c, null, -1);
            }

            @Override
            public void onResponse(Call c, Response response) {
                File target = new File(path);
                try (InputStream in = response.body().byteStream()) {
                    if (!response.isSuccessful()) {
                        done(c, null, -1);
                    } else if (response.body().contentLength() > target.getParentFile().getUsableSpace()) {
                        done(c, null, -2);
                    } else {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        done(c, target, 0);
                    }
                } catch (IOException e) {
                    done(c, null, -1);
                }
            }
        });
    }

    private void done(Call call, File file, int error) {
        // OkHttp callbacks run on a worker thread, so the result is posted to the main thread
        // before it touches views or the callback.
        main.post(() -> {
            // Drops the result of a call that was replaced or cancelled, so only the latest live
            // download is delivered.
            if (call != download || call.isCanceled()) {
                return;
            }
            download = null;
            if (file == null) {
                callback.showDownloadError(error);
            } else {
                // The path is reported before opening, so the host learns of the saved file even
                // if counting pages then finds none.
                callback.setDecodedFile(file.getAbsolutePath());
                openFile(file);
            }
        });
    }

    /** Shows the file's pages from the callback's current page. */
    public void openFile(File file) {
        int count = countPages(file);
        // Zero pages means the file was unreadable or held no page objects; the old adapter and
        // pageCount are then left as they were.
        if (count == 0) {
            callback.showMessage(getContext().getString(R.string.pdf_open_fail));
            return;
        }
        pageCount = count;
        pager.setAdapter(new PageAdapter());
        // Clamps the requested page into range; for example, asking for 12 in a 5-page file opens
        // page 4, and -1 opens page 0.
        int page = Math.max(0, Math.min(callback.getCurrentPage(), count - 1));
        // Setting the pager to the item it already shows fires no page-selected event, so the
        // report is made directly to keep the host in step.
        if (page == pager.getCurrentItem()) {
            callback.onPageMoved(page, count);
        } else {
            pager.setCurrentItem(page, false);
        }
    }

    private static int countPages(File file) {
        try {
            // ISO-8859-1 maps every byte to one char, so binary content decodes without loss or
            // error; the whole file is read into memory.
            Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (m.find()) {
                count++;
            }
            return count;
        } catch (IOException e) {
            return 0;
        }
    }

    public int getDisplayPage() {
        return pager.getCurrentItem();
    }

    public void setDisplayPage(int page) {
        pager.setCurrentItem(page);
    }

    /** Lays the pages out again (after a rotation). */
    public void refreshLayout() {
        if (pager.getAdapter() != null) {
            // This rebuilds every page because getItemPosition returns POSITION_NONE, which marks
            // each existing page view as changed.
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /** The page view holds nothing open while it is away, so there is nothing to take up again. */
    public void resume() {
    }

    /** See resume. */
    public void pause() {
    }

    /** Stops a download on its way and lets the pages go. */
    public void release() {
        if (download != null) {
            download.cancel();
            download = null;
        }
        pager.setAdapter(null);
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(getContext());
            page.setGravity(Gravity.CENTER);
            page.setBackgroundColor(Color.WHITE);
            page.setText(getContext().getString(R.string.pdf_page, position + 1, pageCount));
            page.setOnClickListener(v -> callback.onToggleFullScreen());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
