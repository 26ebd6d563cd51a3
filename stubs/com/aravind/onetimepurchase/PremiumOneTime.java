// Stand-in for the one-time offer library's offer page: shows the offer; nothing is bought here, and leaving it asks the app to schedule its reminder.
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PremiumOneTime extends Activity {
    /** The app schedules its reminder notification of the offer. */
    public interface NotificationListener { void scheduleNotification(); }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText("One-time offer");
        Button close = new Button(this);
        close.setText("Not now");
        close.setOnClickListener(v -> finish());
        page.addView(text);
        page.addView(close);
        setContentView(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && OneTimeConfig.notificationListener != null
                && !getIntent().getBooleanExtra("fromOneTimeNotifiacation", false))
            OneTimeConfig.notificationListener.scheduleNotification();
    }
}
