/*
 * Shows the privacy policy page in a QMUI web view under a top bar whose back button finishes the
 * host activity. The URL comes from UrlConst.getAppPrivacy and is loaded as soon as the view is
 * inflated.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.UrlConst;
import com.dorrobex.scannervivo.v2.base.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

public class PrivatePolicyFragment extends BaseFragment {
    QMUITopBarLayout mTopBar;
    QMUIWebView mWeb;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_private_policy,null);
        mTopBar = view.findViewById(R.id.pp_topbar);
        mWeb = view.findViewById(R.id.pp_web);
        initTopBar();
        initWeb();
        return view;
    }

    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.private_policy));
    }

    private void initWeb(){
        // JavaScript, the QMUIWebViewClient and a default WebChromeClient are all set before
        // loadUrl, so the first page load already uses them.
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.setWebViewClient(new QMUIWebViewClient(true, true));
        mWeb.setWebChromeClient(new WebChromeClient());
        mWeb.loadUrl(UrlConst.getAppPrivacy());
    }
}
