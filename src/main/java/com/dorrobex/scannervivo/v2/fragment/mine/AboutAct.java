/*
 * Hosts AboutUsFragment in the R.id.about container; a back press finishes the whole activity
 * instead of popping a fragment.
 */
package com.dorrobex.scannervivo.v2.fragment.mine;

import com.dorrobex.scannervivo.R;
import com.dorrobex.scannervivo.v2.base.BaseFragmentActivity;
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

@DefaultFirstFragment(AboutUsFragment.class)
public class AboutAct extends BaseFragmentActivity {
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected int getContextViewId() {
        return R.id.about;
    }
}
