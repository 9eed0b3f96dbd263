// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The placeholder ad view and the main-thread delivery shared by the stand-in. */
final class Placeholder {
    private Placeholder() {
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A light grey box reading "广告" with a "×" in its top right corner that calls onClose. */
    static FrameLayout create(Context context, int minHeightPx, Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(Color.parseColor("#EEEEEE"));
        box.setMinimumHeight(minHeightPx);

        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.GRAY);
        label.setTextSize(18);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.GRAY);
        close.setTextSize(18);
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> onClose.run());
        box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }
}
