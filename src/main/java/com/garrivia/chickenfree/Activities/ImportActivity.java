/*
 * Builds one request address from the intent's "url" and "source" extras, the stored email and the
 * helper's shared query string, then loads it in a WebView with JavaScript on. ImportWebViewClient
 * receives that address, the failure view, the progress wheel, the WebView itself, the helper and
 * the imported page, so it can judge the server's answer and react.
 */
package com.garrivia.chickenfree.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrivia.chickenfree.ImportWebViewClient;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.glutenfree.R;

/**
 * The import page for a recipe copy. Its client returns to MainActivity's forks when the server
 * reports success; an unsupported page shows the failure layout, or for an import from the web
 * opens that address in a browser.
 */
public class ImportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        String source = intent.getStringExtra("source"), page = intent.getStringExtra("url");
        // The helper is built with only this activity as context; it supplies the query string
        // here and is then passed on to the client.
        BaseValues helper = new BaseValues(this, null, null);
        // ImportWebViewClient reads the imported address back from between ".php?u=" and "&email".
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                + "?u=" + page + "&email=" + BaseValues.email + "&source=" + source + helper.buildQueryString();
        WebView webView = findViewById(R.id.import_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The flag is false only when source is exactly "nativeImport"; a missing source makes it
        // true.
        webView.setWebViewClient(new ImportWebViewClient(this, url, findViewById(R.id.import_failed), webView,
                findViewById(R.id.progress_wheel), !"nativeImport".equals(source), helper, page));
        webView.loadUrl(url);
    }
}
