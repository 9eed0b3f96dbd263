/*
 * Inflates the shared dialog layout into itself and hands out its four text views for callers such
 * as TipDialog to fill and wire. The setters only attach click listeners or change text and
 * colour; dismissing the dialog is left to whoever sets the listener. An optional height cap is
 * applied in onMeasure.
 */
package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;

/**
 * Content of the SDK's dialogs: title, message and a positive and a negative button.
 */
public class OcrDialogView extends LinearLayout {

    public TextView titleTextView;

    public TextView contentTextView;

    public TextView positiveTextView;

    public TextView negativeTextView;

    /**
     * Zero or less means no cap; setMaxHeight requests a new layout so a changed cap takes effect.
     */
    private int maxHeight = 0;

    public OcrDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.txy_ocr_dialog_layout, this, true);
        titleTextView = findViewById(R.id.txy_dialog_title);
        contentTextView = findViewById(R.id.txy_dialog_content);
        positiveTextView = findViewById(R.id.txy_dialog_positive);
        negativeTextView = findViewById(R.id.txy_dialog_negative);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setButton(View.OnClickListener listener) {
        positiveTextView.setOnClickListener(listener);
    }

    public void setCancelButton(View.OnClickListener listener) {
        negativeTextView.setOnClickListener(listener);
    }

    /** Replaces the message, unless text is empty. */
    public void setContextText(String text) {
        // Null and empty both leave the layout's text in place, so an unset custom message keeps
        // the default one.
        if (!TextUtils.isEmpty(text)) {
            contentTextView.setText(text);
        }
    }

    /** Colours the positive button, unless color is CustomConfigUi.getInitIntValue(). */
    public void setPositiveTextColor(int color) {
        if (color != CustomConfigUi.getInitIntValue()) {
            positiveTextView.setTextColor(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The parent's height spec is replaced by AT_MOST maxHeight; with maxHeight 600 the
            // view may measure up to 600 pixels tall but no taller.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
