/*
 * Common parent for the app's QMUI fragment-host activities, adding no behavior of its own.
 */
package com.dorrobex.scannervivo.v2.base;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

public abstract class BaseFragmentActivity extends QMUIFragmentActivity {
}
