package com.tencent.ocr.sdk.activity;

import android.Manifest;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.ocr.sdk.R;

/**
 * Base of the SDK's screens: puts the title bar layout into the framework action bar (the theme
 * must have one) and hands permission results to PermissionHelper.
 */
public class BaseActivity extends FragmentActivity {

    /** Asked for before the detection screen opens. */
    public static String[] permissions = {Manifest.permission.CAMERA};

    public TextView title;

    public View titleBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the theme has no framework action bar; title and titleBarView then stay null.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Inflated with no parent; its layout params come from setCustomView below.
            titleBarView = LayoutInflater.from(this).inflate(R.layout.txy_title_bar_layout, null);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(titleBarView, new ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            title = titleBarView.findViewById(R.id.txy_title_text);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded with its requestCode; the permission names are not passed on.
        PermissionHelper.InstanceHolder.instance.onRequestPermissionsResult(requestCode, grantResults);
    }
}
