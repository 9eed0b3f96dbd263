// Replacement for QMUI arch's QMUIFragmentActivity (com.qmuiteam.qmui.arch), which Maven Central does not serve.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment;

public abstract class QMUIFragmentActivity extends QMUIActivity {

    /** Id of the view that holds the fragments. */
    protected abstract int getContextViewId();

    /**
     * With @DefaultFirstFragment the content is a FrameLayout with getContextViewId() that shows
     * that fragment; without it the subclass sets its own content view.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DefaultFirstFragment first = getClass().getAnnotation(DefaultFirstFragment.class);
        if (first == null) {
            return;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), first.value().getName());
            getSupportFragmentManager().beginTransaction()
                    .add(getContextViewId(), fragment, first.value().getSimpleName())
                    .commit();
        }
    }
}
