/*
 * Keeps three tab fragments in one container and switches between them by hiding and showing,
 * driven by a bottom navigation bar. The selected index lives in selectPos, which is saved with
 * the instance state and read back in onCreate. On create, stale fragments are removed, new ones
 * are added, and then the navigation bar is synced to selectPos. The back key opens an
 * interstitial ad and an exit confirmation instead of closing the screen.
 */
package com.dorrobex.scannervivo.v2

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.dorrobex.scannervivo.HistoryFragment
import com.dorrobex.scannervivo.HomeFragment
import com.dorrobex.scannervivo.R
import com.dorrobex.scannervivo.ad.AdSdk
import com.dorrobex.scannervivo.model.db.ResultHistoryDao
import com.dorrobex.scannervivo.v2.fragment.MineFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.umeng.commonsdk.UMConfigure

class MainActivity : QMUIFragmentActivity() {

    companion object {
        const val REQUEST_CODE_CHOOSE: Int = 23
        const val RESET_POS: String = "reset_pos"
        const val SAVE_POS: String = "save_pos"
    }

    var resultDao: ResultHistoryDao? = null
    /**
     * Index into both fragments and the bottom menu, so it must stay within 0..2;
     * menu.getItem(selectPos) in initNav throws for anything else.
     */
    private var selectPos: Int = 0
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_main)
        // With no saved bundle this falls to 0, the first tab.
        selectPos = savedInstanceState?.getInt(SAVE_POS, 0) ?: 0
        resultDao = ResultHistoryDao(this)
        clearFragmentAndAdd()
        initFragment()
        initNav()
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "oppo万能扫描全能王",
            UMConfigure.DEVICE_TYPE_PHONE,
            null
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        resetPos(intent)
    }

    private fun clearFragmentAndAdd() {
        // After a recreation the fragment manager has restored the old tab fragments; they are
        // removed so that only the new ones below are shown.
        supportFragmentManager.fragments.forEach {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        this.fragments.clear()
        this.fragments.add(HomeFragment())
        this.fragments.add(HistoryFragment())
        this.fragments.add(MineFragment())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SAVE_POS, selectPos)
    }

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        // Each fragment is tagged with its index ("0", "1", "2"), and only the one at selectPos is
        // left visible after commit.
        fragments.forEachIndexed { index, fragment ->
            transaction.add(R.id.fragment_container, fragment, index.toString())
            if (index == selectPos)
                transaction.show(fragment)
            else
                transaction.hide(fragment)
        }
        transaction.commit()
    }

    /**
     * For example, with selectPos 0 and pos 2, Home is hidden, Mine is shown, and selectPos
     * becomes 2. The same pos skips the transaction.
     */
    private fun switchTab(pos: Int) {
        if (selectPos != pos) {
            supportFragmentManager.beginTransaction()
                .hide(fragments[selectPos])
                .show(fragments[pos])
                .commit()
        }
        selectPos = pos
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showInterstitialAdWhenExit()
        }
        // super is not called, so the back key is never tracked and Activity.onKeyUp does not
        // call onBackPressed: only the exit dialog answers it.
        return false
    }

    private fun showInterstitialAdWhenExit() {
        // The ad call comes before the dialog is built, so both appear on every back press.
        AdSdk.getInstance().showInterAd(this, true)
        val builder = AlertDialog.Builder(this)
        builder.setTitle("温馨提示")
        builder.setMessage("确定要退出么？")
        // Cancelable, so back or an outside tap just closes the dialog and the activity stays
        // open.
        builder.setCancelable(true)
        builder.setPositiveButton("是的") { _: DialogInterface, _: Int ->
            ActivityCompat.finishAfterTransition(this)
        }
        builder.setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        builder.show()
    }

    private fun initNav() {
        findViewById<BottomNavigationView>(R.id.bottom_nav)
            .setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.lesson_tab -> switchTab(0)
                    R.id.find_tab -> switchTab(1)
                    R.id.main_tab -> switchTab(2)
                }
                // Returns true even for an unmatched id, which marks the item selected without
                // switching tabs.
                true
            }
        // Setting selectedItemId goes through the listener above; because pos equals selectPos
        // here, no transaction runs.
        findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId =
            findViewById<BottomNavigationView>(R.id.bottom_nav).menu.getItem(selectPos).itemId
    }

    private fun resetPos(intent: Intent?) {
        // A true extra selects the third menu item, which the listener turns into switchTab(2).
        if (intent?.getBooleanExtra(RESET_POS, false) == true) {
            findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId =
                findViewById<BottomNavigationView>(R.id.bottom_nav).menu.getItem(2).itemId
        }
    }

    /**
     * Returns the view id from act_main that QMUIFragmentActivity uses as its context view.
     */
    override fun getContextViewId(): Int {
        return R.id.zjz
    }
}
