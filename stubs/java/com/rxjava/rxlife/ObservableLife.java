// Replacement for RxLife's ObservableLife (com.rxjava.rxlife), which Maven Central does not serve.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** An Observable bound to a lifecycle; subscribe from the main thread. */
public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        final Lifecycle lifecycle = owner.getLifecycle();
        final Disposable[] disposable = new Disposable[1];
        final LifecycleEventObserver watcher = (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                disposable[0].dispose();
            }
        };
        disposable[0] = upstream.observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> lifecycle.removeObserver(watcher))
                .subscribe(onNext, onError);
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            disposable[0].dispose();
        } else {
            lifecycle.addObserver(watcher);
        }
        return disposable[0];
    }
}
