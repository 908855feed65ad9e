/*
 * Loads the bundled learning-map HTML page through the base web view activity and, each time a
 * page finishes loading, hands it the user's post and position by calling the page's initPage
 * JavaScript function with a JSON string. initUrl only fills the pageUrl and webParam fields that
 * the base class uses.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.jalvidor.base.common.CommonConstants;
import com.jalvidor.base.common.account.ProgressManager;
import com.jalvidor.x.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习地图
 */
public class LearnMapActivity extends BaseWebViewActivity {

    /**
     * 跳转至学习地图相关界面
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LearnMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_learn_map);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        //给web传用户岗位信息
        JSONObject userInfo = new JSONObject();
        // A JSONException is only logged, and initPage is still called with whatever fields were
        // already added.
        try {
            userInfo.put("post", ProgressManager.getInstance(this).getPost());
            userInfo.put("position", ProgressManager.getInstance(this).getPosition());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // escape for the single-quoted JavaScript string literal
        String json = userInfo.toString().replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped so the backslashes added for quotes
        // are not doubled again; a post of a'b ends up inside initPage('{"post":"a\'b",...}') as a
        // valid single-quoted literal.
        String url_str = "javascript:" + "initPage('" + json + "')";
        loadUrl(url_str);
    }

    @Override
    public void initUrl() {
        pageUrl = "file:///android_asset/html/module/train/map/index.html";
        webParam = CommonConstants.DEFAULT_WEB_PARAM;
    }
}
