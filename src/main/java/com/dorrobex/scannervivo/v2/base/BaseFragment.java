/*
 * Base fragment that sets QMUI's swipe-back initial offset to 100 dp, converted to pixels.
 */
package com.dorrobex.scannervivo.v2.base;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public abstract class BaseFragment extends QMUIFragment {

    @Override
    protected int backViewInitOffset() {
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }
}
