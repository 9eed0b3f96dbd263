// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/** An express ad: a placeholder view of the accepted size (dp). */
public final class TTNtExpressObject {
    /** Interaction type reported with clicks and shows; the stand-in opens no landing page. */
    private static final int INTERACTION_TYPE = 0;

    private final Context context;
    private final float widthDp;
    private final float heightDp;
    private View view;
    private Dialog dialog;
    private TTVfDislike dislike;
    private ExpressNtInteractionListener listener;

    TTNtExpressObject(Context context, float widthDp, float heightDp) {
        this.context = context;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public View getExpressNtView() {
        if (view == null) {
            view = Placeholder.create(context, dp(heightDp), this::close);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClicked(v, INTERACTION_TYPE);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (listener != null) {
                        listener.onShow(v, INTERACTION_TYPE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /** Reports onRenderSuccess (on the main thread) with the view and its size in dp. */
    public void render() {
        View rendered = getExpressNtView();
        Placeholder.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(rendered, widthDp, heightDp);
            }
        });
    }

    /** The stand-in has a single placeholder, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    /** The "×" of the view then opens the dislike dialog. */
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        dislike = new TTVfDislike(activity, callback);
    }

    /** A NtInteractionListener also hears onDismiss when the interstitial closes. */
    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the view as an interstitial dialog; its "×" closes it. */
    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getExpressNtView(), new ViewGroup.LayoutParams(dp(widthDp), dp(heightDp)));
        dialog.setOnDismissListener(d -> {
            if (listener instanceof NtInteractionListener) {
                ((NtInteractionListener) listener).onDismiss();
            }
        });
        dialog.show();
    }

    private void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else if (dislike != null) {
            dislike.showDislikeDialog();
        }
    }

    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }
}
