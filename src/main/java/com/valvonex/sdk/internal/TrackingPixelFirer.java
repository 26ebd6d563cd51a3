/*
 * Fires each tracking URL in a list as a separate HTTP GET through HttpGetTask and ignores the
 * outcome; a null list does nothing.
 */
package com.valvonex.sdk.internal;

import com.valvonex.sdk.task.HttpGetTask;
import com.valvonex.sdk.task.TaskListener;
import com.valvonex.sdk.task.TaskResult;

import java.util.List;

public class TrackingPixelFirer {

    public static void fireTrackingUrls(List<String> urls) {

        if (urls == null) {
            return;
        }

        for (final String url : urls) {
            final HttpGetTask task = new HttpGetTask(url, null);
            task.withListener(new TaskListener() {
                @Override
                public void onTaskResult(TaskResult result) {
                    // The task is destroyed only once its result arrives, whatever that result is.
                    task.destroy();
                }
            });
            task.run();
        }

    }

}
