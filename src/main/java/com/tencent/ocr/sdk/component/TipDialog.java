/*
 * Builds an OcrDialogView in onCreate and wires both buttons so each press dismisses the dialog
 * and then tells callback which one was chosen.
 */
package com.tencent.ocr.sdk.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ocr.sdk.R;

/**
 * A message dialog with a confirm and a cancel button. Set title, message and confirmText before
 * the first show().
 */
public class TipDialog extends Dialog {

    public interface TipDialogCallback {
        void onConfirmClick();

        void onCancelClick();
    }

    public String title;

    public String message;

    public String confirmText;

    public TipDialogCallback callback;

    public TipDialog(Context context) {
        super(context, R.style.SDKDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close it, so the buttons are how the user leaves
        // it.
        setCancelable(false);
        OcrDialogView view = new OcrDialogView(getContext(), null);
        view.titleTextView.setText(title);
        view.contentTextView.setText(message);
        // An empty or null confirmText keeps the layout's default label, while title and message
        // are set even when null.
        if (!TextUtils.isEmpty(confirmText)) {
            view.positiveTextView.setText(confirmText);
        }
        view.setButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // callback must be non-null by the time a button is pressed, or this line throws
                // NullPointerException.
                callback.onConfirmClick();
            }
        });
        view.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onCancelClick();
            }
        });
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
