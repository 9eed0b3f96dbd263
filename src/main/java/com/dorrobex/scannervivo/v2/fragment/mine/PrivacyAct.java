/*
 * Hosts PrivatePolicyFragment in the R.id.privacy container; a back press finishes the whole
 * activity instead of popping the fragment stack.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

@DefaultFirstFragment(PrivatePolicyFragment.class)
public class PrivacyAct extends BaseFragmentActivity {
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getContextViewId() {
        return R.id.privacy;
    }
}
