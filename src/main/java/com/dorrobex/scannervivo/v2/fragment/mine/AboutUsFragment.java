/*
 * Shows the about screen: app icon, version line and a top bar with a back button. The icon comes
 * from AppUtil for the running package, with a bundled logo used when null is returned. Repeated
 * taps on the icon reveal a fixed text in tvPName.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragment;
import com.dorrobex.scannervivo.v2.util.AppUtil;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AboutUsFragment extends BaseFragment {

    QMUITopBarLayout mTopBar;
    ImageView mAppIcon;
    TextView mVersionTextView, tvPName;
    String version;
    /**
     * Counts icon taps since this fragment was created and never resets, so once past 5 every
     * later tap re-sets the same text.
     */
    int clickCnt = 0;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about_us, null);
        mTopBar = view.findViewById(R.id.about_us_topbar);
        mAppIcon = view.findViewById(R.id.app_icon);
        mVersionTextView = view.findViewById(R.id.version);
        version = getString(R.string.version);
        tvPName = view.findViewById(R.id.pname);
        // Must run after mAppIcon and tvPName are bound, because initTopBar also attaches the
        // icon's click listener.
        initTopBar();

        Activity activity = getActivity();
        if (activity != null) {
            String packageName = activity.getPackageName();
            Drawable icon = AppUtil.getAppIcon(activity, packageName);
            if (icon != null) {
                mAppIcon.setImageDrawable(icon);
            }else {
                mAppIcon.setImageResource(R.mipmap.ic_logo);
            }
        }
        // Joins label and version name with no separator, e.g. label "Version " and version "1.2"
        // give "Version 1.2".
        mVersionTextView.setText(String.format("%s%s", version, QMUIPackageHelper.getAppVersion(getContext())));
        return view;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.about_us));
        mAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCnt++;
                // The check is strictly greater than 5, so the text appears on the sixth tap, not
                // the fifth.
                if (clickCnt > 5){
                    tvPName.setText("com.dorrobex.scannervivo:1003");
                }
            }
        });

    }
}
