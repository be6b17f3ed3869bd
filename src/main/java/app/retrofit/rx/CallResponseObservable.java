package app.retrofit.rx;

import bb.b_2;
import bb.r_2;

import rx.flow.e_2;

/**
 * RxCallAdapter builds this when isAsync is false, wrapping the call.
 */
final class CallResponseObservable<T> extends e_2<r_2<T>> {

    private final b_2<T> call;

    CallResponseObservable(b_2<T> call) {
        this.call = call;
    }
}
