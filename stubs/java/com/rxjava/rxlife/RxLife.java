// Replacement for RxLife (com.rxjava.rxlife), which Maven Central does not serve.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    /** For observable.as(...): delivers on the main thread and disposes when owner reaches ON_DESTROY. */
    public static <T> ObservableConverter<T, ObservableLife<T>> asOnMain(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}
