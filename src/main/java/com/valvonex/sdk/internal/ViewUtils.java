/*
 * Small stand-alone static helpers for ad views: density conversion, view geometry, finding an
 * activity's content view, reading asset text, tearing down a WebView, screen size, and the
 * cleartext network policy.
 */
package com.valvonex.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ViewUtils {

    public static int dipToPx(Context context, float dip) {
        // Example: 50 dip at density 2.0 gives 100 px, and 1.5 dip at density 1.5 rounds 2.25 down
        // to 2.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static Rect getViewRectInGroup(ViewGroup group, View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // view must be a descendant of group, or offsetDescendantRectToMyCoords throws.
        group.offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    public static ViewGroup getContentView(Context context) {
        // Only an Activity has a window to search; any other context, such as an application
        // context, gives null.
        if (context == null || !(context instanceof Activity)) {
            return null;
        }

        View view = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        return (view instanceof ViewGroup) ? (ViewGroup) view : null ;
    }

    public static String readAssetText(Context context, String name) {
        // Every line, the last one included, gets a trailing newline; any failure, such as a
        // missing asset, is logged and returns null.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(name)))) {
            StringBuilder text = new StringBuilder();
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                text.append(line);
                text.append("\n");
            }
            return text.toString();
        } catch (Exception e) {
            Logger.warn("Util", "Exception reading asset: " + e.toString());
            return null;
        }
    }

    public static void destroyWebView(WebView webView) {
        webView.clearHistory();
        // true also clears the disk cache; the WebView must not be used after this method returns.
        webView.clearCache(true);
        webView.onPause();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isCleartextTrafficPermitted() {
        // Before API 23 there is no per-app policy to query, so cleartext counts as permitted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
        } else {
            return true;
        }


    }

}
