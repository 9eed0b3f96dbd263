// Replacement for QMUI arch's @DefaultFirstFragment (com.qmuiteam.qmui.arch), which Maven Central does not serve.
package com.qmuiteam.qmui.arch.annotation;

import com.qmuiteam.qmui.arch.QMUIFragment;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The fragment a QMUIFragmentActivity shows first. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultFirstFragment {
    Class<? extends QMUIFragment> value();
}
