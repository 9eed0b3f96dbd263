/*
 * Builds the settings-style screen: onCreateView inflates the layout, caches the item labels, then
 * builds one QMUI group list section of six chevron items with this fragment as their click
 * listener. The group list is then reshaped by removing its first child and inserting two grey
 * spacer views. onClick routes a tap by matching the tapped item's title against the cached
 * labels. Depending on the match, it opens the about, feedback or privacy activity, shows a toast,
 * or launches a share chooser. The labels therefore act both as display text and as the dispatch
 * key.
 */
package com.dorrobex.scannervivo.v2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragment;
import com.dorrobex.scannervivo.v2.fragment.mine.AboutAct;
import com.dorrobex.scannervivo.v2.fragment.mine.FeedbackAct;
import com.dorrobex.scannervivo.v2.fragment.mine.PrivacyAct;
import com.dorrobex.scannervivo.v2.util.ToastUtil;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the section's views as children; the removeViewAt and addView indices in
     * initGroupListView refer to this child order.
     */
    QMUIGroupListView mGroupListView;
    /**
     * Localized labels loaded in onCreateView; onClick compares item titles against these in an
     * if-else chain, so if two labels had identical text, a tap would always route to the first
     * matching branch.
     */
    String historyStr, aboutUsStr, checkUpdateStr, feedBackStr, clearCacheStr, privatePolicyStr, shareOther, goodRate;

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine,
                null);
        mGroupListView = layout.findViewById(R.id.mine_group_list_view);
        // Labels must be loaded before initGroupListView, which uses them as item titles that
        // onClick later matches.
        historyStr = getString(R.string.history);
        aboutUsStr = getString(R.string.about_us);
        checkUpdateStr = getString(R.string.check_update);
        feedBackStr = getString(R.string.feedback);
        clearCacheStr = getString(R.string.clear_cache);
        privatePolicyStr = getString(R.string.private_policy);
        shareOther = getString(R.string.share_other);
        goodRate = getString(R.string.good_rate);
        initGroupListView();
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initGroupListView() {
        // Each item gets an icon, a title, no detail text, a horizontal layout and a chevron
        // accessory; this runs from onCreateView, so the fragment has a context here.
        QMUICommonListItemView viewAbout = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_about),
                aboutUsStr, null, QMUICommonListItemView.HORIZONTAL,
                QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView viewCheckUpdate = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_update),
                checkUpdateStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView viewFeedBack = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_feedback), feedBackStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView viewClear = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_clear),
                clearCacheStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView viewPrivatePolicy = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_privacy),
                privatePolicyStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView viewShareOther = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.mine_icon_share), shareOther,
                null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Separator style 1 (none): QMUI 2 sets it on the section, with setShowSeparator(false).

        QMUIGroupListView.newSection(getContext())
                .addItemView(viewAbout, this)
                .addItemView(viewCheckUpdate, this)
                .addItemView(viewFeedBack, this)
                .addItemView(viewClear, this)
                .addItemView(viewPrivatePolicy, this)
                .addItemView(viewShareOther,this)
                .setShowSeparator(false)
                .addTo(mGroupListView);

        // Drops the list view's first child left after addTo; the insert indices that follow count
        // children after this removal.
        mGroupListView.removeViewAt(0);
        // The second insert sees this spacer: children c0 c1 c2 c3 c4 c5 become c0 c1 c2 S c3 c4
        // c5, then inserting at 6 gives c0 c1 c2 S c3 c4 S c5, so two original children sit
        // between the spacers.
        mGroupListView.addView(getSection(), 3);
        // getSection is called again because a View can have only one parent, so one spacer
        // instance cannot be added twice.
        mGroupListView.addView(getSection(), 6);
    }

    private View getSection() {
        View view = new View(getContext());
        // LayoutParams sizes are raw pixels, so the 40-pixel spacer's physical height varies with
        // screen density; width fills the parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40);
        view.setLayoutParams(lp);
        view.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return view;
    }


    @Override
    public void onClick(View v) {
        // Only list items carry a title to match; any other view using this listener is ignored.
        if (v instanceof QMUICommonListItemView) {
            // The displayed title is the dispatch key, compared with the cached strings in the
            // order below.
            CharSequence text = ((QMUICommonListItemView) v).getText();
            if (text.equals(aboutUsStr)) {
                startActivity(new Intent(getActivity(), AboutAct.class));
            } else if (text.equals(checkUpdateStr)) {
                // Shows a fixed toast only; no version lookup happens in this branch.
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.last_version));
            } else if (text.equals(feedBackStr)) {
                startActivity(new Intent(getActivity(), FeedbackAct.class));
            } else if (text.equals(clearCacheStr)) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.clear_history));
            } else if (text.equals(privatePolicyStr)) {
                startActivity(new Intent(getActivity(), PrivacyAct.class));
            } else if (text.equals(shareOther)) {
                // Builds a plain-text ACTION_SEND intent with a fixed message and wraps it in a
                // chooser, so the user picks the target app each time rather than a saved default.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "万能扫描全能王赶紧去应用市场下载体验吧！");
                startActivity(Intent.createChooser(intent, "App分享"));
            } else if (text.equals(goodRate)) {
                // startActivity throws ActivityNotFoundException when no app handles market: URIs;
                // the catch turns that into a toast instead of a crash.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://search?q=万能扫描全能王"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
