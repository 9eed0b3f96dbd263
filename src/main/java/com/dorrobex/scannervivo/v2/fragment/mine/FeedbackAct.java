/*
 * Hosts FeedbackFragment in the R.id.feedback container; a back press finishes the whole activity
 * instead of popping the fragment stack.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

@DefaultFirstFragment(FeedbackFragment.class)
public class FeedbackAct extends BaseFragmentActivity {
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getContextViewId() {
        return R.id.feedback;
    }
}
