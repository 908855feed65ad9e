/*
 * Adds to the web node a way to tell the page about foreground changes, by dispatching a DOM event
 * named foreground or background to its window.
 */
package com.jalvidor.base.ui.fragment.browser;

/** An H5 node (type 7); the Zhongou, Ketongyun and DDI player nodes are its variants. */
public class BrowserH5Fragment extends BrowserWebFragment {

    public static BrowserH5Fragment newInstance(boolean recordTime) {
        return new BrowserH5Fragment();
    }

    /** Tells the page the app came to the front (true) or went to the back. */
    public void notifyH5Foreground(boolean foreground) {
        // Before the WebView exists, the notice is dropped, not queued.
        if (webView != null) {
            webView.evaluateJavascript("window.dispatchEvent(new Event('" + (foreground ? "foreground" : "background") + "'))", null);
        }
    }
}
