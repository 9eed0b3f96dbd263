/*
 * Builds the loading dialog's body by inflating its layout into this vertical, centred
 * LinearLayout, and keeps the text view so the message can be changed later.
 */
package com.tencent.ocr.sdk.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ocr.sdk.R;

/**
 * Content of the loading dialog: a spinner and a line of text.
 */
public class LoadingDialogView extends LinearLayout {

    private final TextView loadingTextView;

    public LoadingDialogView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true adds the layout's views as children of this view, which is what lets
        // findViewById on the next line find the text.
        LayoutInflater.from(context).inflate(R.layout.txy_loading_dialog_layout, this, true);
        loadingTextView = findViewById(R.id.txy_loading_text);
    }

    public void setLoadingText(String text) {
        loadingTextView.setText(text);
    }
}
