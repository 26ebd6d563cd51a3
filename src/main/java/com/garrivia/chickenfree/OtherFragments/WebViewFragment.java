/*
 * Shows a web page in MainActivity, with the url built from the fragment's arguments by pageUrl,
 * which subclasses override to fix the page. onCreateView turns on JavaScript and DOM storage,
 * attaches ConnectivityWebViewClient with the url and progress wheel, and loads the page.
 * handleVoiceSearch later calls into that page.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.ConnectivityWebViewClient;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

/**
 * A web page inside MainActivity. Its client hands the page's app links to MainActivity.
 */
public class WebViewFragment extends Fragment {
    WebView webView;

    /**
     * The page from the arguments. An empty url with feedback set opens the feedback chat that
     * FeedbackFragment links to; params appends the app's query.
     */
    protected String pageUrl(Bundle args, BaseValues helper) {
        // With no "url" argument, the url starts empty.
        String url = args.getString("url", "");
        if (args.getBoolean("feedback") && url.isEmpty())
            url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9jb29rYm9va3Byby9jaGF0LnBocD9zZW5kZXI9", Base64.DEFAULT))
                    + BaseValues.email + helper.buildQueryString();
        // The steps run in order: feedback fallback, referral id, then params, each seeing the url
        // so far. Example: "page.php" with referal becomes "page.php?referalid=" plus the id, and
        // params then adds buildQueryString because a "?" is present.
        if (args.getBoolean("referal"))
            url += (url.contains("?") ? "&" : "?") + "referalid=" + BaseValues.referralId;
        if (args.getBoolean("params"))
            url += url.contains("?") ? helper.buildQueryString() : helper.buildFullQuery();
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        // Without arguments an empty Bundle is used, so every flag reads false and the url is
        // empty.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        BaseValues helper = ((MainActivity) getActivity()).appHelper;
        String url = pageUrl(args, helper);
        webView = rootView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cooking mode keeps the screen on while the steps are read.
        webView.setKeepScreenOn(args.getBoolean("cookingmode"));
        webView.setWebViewClient(new ConnectivityWebViewClient(getActivity(), url, webView,
                (ProgressWheel) rootView.findViewById(R.id.progress_wheel), false, helper));
        webView.loadUrl(url);
        if (args.getString("title") != null)
            getActivity().setTitle(args.getString("title"));
        return rootView;
    }

    /**
     * Hands the words spoken after the page's listen link back to the page.
     */
    public void handleVoiceSearch(String spokenText) {
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would be doubled too. Example: it's becomes it\'s inside the
        // single-quoted JavaScript string.
        webView.loadUrl("javascript:handleVoiceSearch('" + spokenText.replace("\\", "\\\\").replace("'", "\\'") + "')");
    }
}
