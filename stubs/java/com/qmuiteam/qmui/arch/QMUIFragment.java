// Replacement for QMUI arch's QMUIFragment (com.qmuiteam.qmui.arch), which Maven Central does not serve.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    /** Builds the fragment's view; called from the framework's onCreateView. */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateView();
    }

    /** Swipe-back hooks for subclasses; this replacement has no swipe-back gesture. */
    protected int backViewInitOffset() {
        return 0;
    }

    public boolean isInSwipeBack() {
        return false;
    }
}
