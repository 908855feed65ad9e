/*
 * Hosts a live page in a WebView loaded from the "url" extra, with a watermark overlay, camera and
 * microphone permission handling and fullscreen video. onCreate requests both runtime permissions,
 * reads the extras, registers waterMarkCallback and asks for watermark settings, configures the
 * WebView and its WebChromeClient, then loads the url. The chrome client sends fullscreen video
 * through showCustomView and hideCustomView, which share customView, customViewContainer and
 * customViewCallback, and asks the user before granting a page's request for device resources.
 * onResume sizes the overlay to the WebView after layout, and onDestroy tears the WebView down and
 * nulls it.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiCallback;
import com.jalvidor.base.api.CommentManager;
import com.jalvidor.base.base.DataResult;
import com.jalvidor.base.common.entity.WatermarkEn;
import com.jalvidor.base.common.entity.WaterMarkInfo;
import com.jalvidor.base.common.util.WaterMarkUtil;
import com.jalvidor.base.ui.helper.ActivityInitializer;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.base.view.core.OrientationDetector;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

public class LiveWebViewActivity extends TitlebarActivity
{
    /**
     * Request code of the RECORD_AUDIO and CAMERA request made in onCreate;
     * onRequestPermissionsResult reacts only to this code.
     */
    public static final int REQUEST_PERMISSION_RECORD_CALL = 100;

    private WebView webView;
    private WebSettings webSettings;
    private String url;
    private String titleName;
    /**
     * One match-parent params object, static and shared by every instance, used for the fullscreen
     * container and the video view inside it.
     */
    protected static final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Black, touch-consuming container added to the decor view while fullscreen video shows; null
     * otherwise.
     */
    private FrameLayout customViewContainer;
    /**
     * Non-null exactly while a fullscreen view is shown; showCustomView checks it to turn away a
     * second view.
     */
    private View customView;
    /**
     * Callback that came with the current fullscreen view; hideCustomView calls it to hand
     * playback back to the page.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Set only from a response entry of type LIVE; with several such entries the last one wins.
     */
    private WaterMarkInfo waterMarkInfo;           //水印信息
    private WaterMarkView waterMarkView; //水印画布容器
    private OrientationDetector orientationDetector;

    /**
     * Builds the text from contentType, converts the font size, and passes opacity times 255 as
     * alpha, so an opacity of 1 gives 255; slop is negated before it is passed on.
     */
    private void applyWaterMark(WaterMarkInfo info)
    {
        String markText = WaterMarkUtil.getMarkText(this, info.contentType);
        int fontSize = WaterMarkUtil.getFontSize(info.fontSize);
        // FULL style uses the server's row and column counts with no offset; any other style uses
        // a fixed 9 by 9 grid placed at the x and y derived from position.
        if (WaterMarkInfo.StyleMode.FULL.getValue().equals(info.styleModeType))
        {
            waterMarkView.setWaterMark(markText, info.row, info.column, info.opacity * 255, fontSize, -info.slop, 0, 0);
        }
        else
        {
            int x = WaterMarkUtil.getPositionX(info.position);
            int y = WaterMarkUtil.getPositionY(info.position);
            waterMarkView.setWaterMark(markText, 9, 9, info.opacity * 255, fontSize, -info.slop, x, y);
        }
        // Runs after the callback has made the overlay visible, so firstSwitchStatus decides the
        // final visibility.
        waterMarkView.setVisibility(info.firstSwitchStatus ? View.VISIBLE : View.GONE);
    }

    private void initData()
    {
        // Registered before the request so the reply reaches waterMarkCallback.
        appRuntime.addCallback(waterMarkCallback);
        requestWaterMark();
    }

    private void requestWaterMark()
    {
        ((CommentManager) appRuntime.getManager(3)).getWaterMark();
    }

    private ApiCallback waterMarkCallback = new ApiCallback()
    {
        @Override
        public void respGetWaterMark(boolean success, DataResult<WatermarkEn> result)
        {
            super.respGetWaterMark(success, result);
            // A failed or empty reply changes nothing, so the overlay keeps its layout state.
            if (success && result.data != null)
            {
                if (result.data.waterMarkVoList != null)
                {
                    for (WaterMarkInfo item : result.data.waterMarkVoList)
                    {
                        if (WaterMarkInfo.WaterMarkType.LIVE.getValue().equals(item.waterMarkType))
                        {
                            waterMarkInfo = item;
                        }
                    }

                }

                // The master switch off hides the overlay whatever entries came back.
                if (!result.data.waterMarkSwitch)
                {
                    waterMarkView.setVisibility(View.GONE);
                }
                else
                {
                    waterMarkView.setVisibility(View.VISIBLE);
                    // With no LIVE entry found, the overlay is made visible but no settings are
                    // applied to it.
                    if (waterMarkInfo != null && WaterMarkInfo.WaterMarkType.LIVE.getValue().equals(waterMarkInfo.waterMarkType))
                    {
                        applyWaterMark(waterMarkInfo);

                    }
                }
            }
        }
    };

    //布局完成后让水印层与 WebView 大小一致
    private void syncWebViewLayout()
    {
        // The listener fires after a layout pass, when the WebView has a measured size to copy.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first so each syncWebViewLayout call resizes once;
                // the older method name is used below API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                {
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Waits 200 ms, then copies the WebView's measured width and height into the
                // overlay's params.
                waterMarkView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A page closed meanwhile has no WebView left to measure.
                        if (webView == null)
                        {
                            return;
                        }
                        // The cast needs the overlay's parent in the layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                        params.height = webView.getMeasuredHeight();
                        params.width = webView.getMeasuredWidth();
                        // Changing the params fields alone does not relayout; asking the parent
                        // applies them.
                        waterMarkView.getParent().requestLayout();
                    }
                }, 200);
            }
        });
    }


    /**
     * The url and titleName extras read in onCreate are put here under those exact keys.
     */
    public static void launch(Context context , String url , String titleName) {
        Intent intent = new Intent(context, LiveWebViewActivity.class);
        intent.putExtra("url" , url);
        intent.putExtra("titleName" , titleName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.live_webview_layout);
        ActivityInitializer.init(this);
        // Asks for both permissions as soon as the page opens. The result comes back to
        // onRequestPermissionsResult with REQUEST_PERMISSION_RECORD_CALL.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, REQUEST_PERMISSION_RECORD_CALL);

        // url stays null when there is no intent or extra, which the next check catches.
        Intent intent = getIntent();
        if (intent != null)
        {
            url = intent.getStringExtra("url");
            titleName = intent.getStringExtra("titleName");
        }

        // finish() only schedules closing; the statements after it still run in this onCreate
        // call.
        if (TextUtils.isEmpty(url))
        {
            ToastUtil.showToast(this, getString(R.string.url_not_empty));
            this.finish();
        }

        setTitle(titleName);

        webView = (WebView) findViewById(R.id.webView);
        waterMarkView = (WaterMarkView) findViewById(R.id.water_mark_live);
        RelativeLayout nonVideoLayout = (RelativeLayout) findViewById(R.id.nonVideoLayout);
        final RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
        getLayoutInflater().inflate(R.layout.view_loading_video, null);

        initData();

        // The detector is enabled only when the device can report orientation, and disabled again
        // in onDestroy.
        orientationDetector = new OrientationDetector(this);

        if (orientationDetector.canDetectOrientation())
        {
            orientationDetector.enable();
        }
        else
        {
            orientationDetector.disable();
        }


        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Lets page media start playing without a tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(true);


        /**
         *  WebChromeClient 是辅助WebView 处理 js 对话框、网站的图标、网站的标题等页面信息
         *  和 WebViewClient 类似，为了让Webview 支持全屏播放，也需要重载这个类。
         *  onShowCustomView 方法与 onHideCustomView 方法要配套使用。
         */
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onPermissionRequest(final PermissionRequest request)
            {
                // PermissionRequest exists only from API 21, so older devices skip this handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // A closing page cannot show a dialog, so the request is denied at once.
                    if (isFinishing())
                    {
                        request.deny();
                        return;
                    }
                    // Not cancelable, so the user must choose; Allow grants every resource the
                    // page asked for, Deny refuses all.
                    new AlertDialog.Builder(LiveWebViewActivity.this)
                            .setTitle("说明")
                            .setMessage(request.getOrigin() + " 请求使用麦克风和相机，是否允许？")
                            .setPositiveButton("允许", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    request.grant(request.getResources());
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    request.deny();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }

            /**
             * 加载视频时，创建一个帧布局作为视频加载提示层
             */
            @Override
            public View getVideoLoadingProgressView()
            {
                // Gives the WebView an empty full-size frame to show while video loads.
                FrameLayout frameLayout = new FrameLayout(LiveWebViewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }


            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback)
            {
                // Hands the video view to showCustomView, then locks landscape for fullscreen
                // playback.
                LiveWebViewActivity.this.showCustomView(view, callback);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onHideCustomView()
            {
                hideCustomView();
                // Restores the page, then locks portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Loads the url from the extras, even when it was empty and finish() was called.
        webView.loadUrl(url);

    }


    /**
     * 全屏显示 ：将全屏播放的视频view添加到窗口的DecorView上
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        // if a view already exists then immediately terminate the new one
        if (customView != null)
        {
            // While one fullscreen view is active, a new one is turned away by reporting it hidden
            // at once.
            callback.onCustomViewHidden();
            return;
        }

        //获取全屏window的DecorView，并转为FrameLayout
        getWindow().getDecorView();
        // The window's decor view is a FrameLayout, so the container can cover the whole window
        // above the content.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();

        //创建一个容器，然后添加view到容器中
        this.customViewContainer = new LiveWebViewActivity.BlockingFrameLayout(this);
        this.customViewContainer.addView(view, fullLayoutParams);
        // The container goes on the decor view, so it lies over the title bar and WebView alike.
        decorView.addView(this.customViewContainer, fullLayoutParams);//再将整个容器添加到全屏window上

        //记录全屏播放的视频view
        this.customView = view;

        //申领全屏
        this.setWindowed(false);
        //记录全屏后的回调
        this.customViewCallback = callback;
    }

    /**
     * 取消全屏 : 将全屏播放的视频view从窗口移除
     */
    private void hideCustomView()
    {
        // Does nothing when no fullscreen view is shown, e.g. a second hide after the container is
        // gone.
        if (this.customView == null)
        {
            return;
        }

        //重新设置为非全屏幕
        this.setWindowed(true);
        //获取 全屏window的decorView
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        //移除全屏幕的容器布局
        decorView.removeView(this.customViewContainer);

        // Cleared before the callback runs, so a new fullscreen request made during it is
        // accepted.
        this.customViewContainer = null;
        this.customView = null;

        //回调，页面恢复回webview中播放
        this.customViewCallback.onCustomViewHidden();
        //Show the webview
        this.webView.setVisibility(View.VISIBLE);
    }

    /**
     * windowed 为 true 时退出全屏，为 false 时进入全屏
     */
    private void setWindowed(boolean windowed)
    {
        // FLAG_FULLSCREEN is the mask below, so only that bit changes: windowed true clears it,
        // false sets it.
        int flags;
        if (windowed)
        {
            flags = 0;
        }
        else
        {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        this.getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 定制全屏的容器Layout，重写onTouchEvent()避免全屏后的点击事件
     */
    static class BlockingFrameLayout extends FrameLayout
    {
        ///////////////
        //Constructor//
        ///////////////
        public BlockingFrameLayout(Context ctx)
        {
            super(ctx);
            // Black fills the space the video does not cover.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            // Returning true consumes touches that reach the container, so they never pass to the
            // page beneath.
            return true; // Consume any touch events here.
        }

    }


    @Override
    @SuppressLint("NewApi")
    protected void onResume()
    {
        // Resumes the WebView and its JavaScript timers, the reverse of onPause.
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
        // Re-syncs the overlay size on every resume, not only the first.
        syncWebViewLayout();

    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause()
    {

        // pauseTimers stops JavaScript timers for every WebView in the process, not only this one.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }


    @Override
    protected void onDestroy()
    {
        // Clears the content and history, detaches the WebView from its parent, destroys it and
        // nulls the field, which the delayed resize checks.
        if (webView != null)
        {
            //将WebView,控制权从parent UI中移除
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        if (orientationDetector != null)
        {
            // Stops orientation listening started in onCreate.
            orientationDetector.disable();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the first permission's result is read, which is RECORD_AUDIO in the request array.
        if (requestCode == REQUEST_PERMISSION_RECORD_CALL)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // grantResults can be empty when the request was interrupted, so that case is
                // skipped.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    // When the system will not show a rationale, e.g. after the user chose not to
                    // be asked again, an explanation comes first and its OK leads to the settings
                    // dialog; otherwise that dialog shows directly.
                    if (!this.shouldShowRequestPermissionRationale(permissions[0]))
                    {
                        new android.app.AlertDialog.Builder(this)
                                .setTitle("说明")
                                .setMessage("需要使用麦克风和相机权限，进行连接功能")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        showMicDeniedDialog();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.cancel();
                                    }
                                })
                                .create()
                                .show();
                    }
                    else
                    {
                        showMicDeniedDialog();
                    }

                }
            }
        }
        // Every request code still reaches the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Non-cancelable dialog whose positive button opens this app's settings page.
     */
    private void showMicDeniedDialog()
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setTitle("麦克风不可用")
                .setMessage("请在-应用设置-权限-中，允许APP使用麦克风和相机连线")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }).setCancelable(false);
        builder.show();
    }

    private void openAppSettings()
    {
        // 启动应用设置界面
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Request code 123 comes back to onActivityResult, which only calls super.
        startActivityForResult(intent, 123);
    }

    /**
     * Loads only while the activity is not finishing and the WebView exists; any exception is
     * logged and dropped.
     */
    public void loadUrl(String url)
    {
        try
        {
            if (!isFinishing() && webView != null)
            {
                webView.loadUrl(url);
            }
        }
        catch (Exception e)
        {
            FLog.e("AdWebViewAct.java", e, "");
        }
    }
}
