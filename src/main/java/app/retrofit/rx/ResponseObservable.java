package app.retrofit.rx;

import bb.b_2;
import bb.r_2;

import rx.flow.e_2;

/**
 * RxCallAdapter builds this when isAsync is true, wrapping the call.
 */
final class ResponseObservable<T> extends e_2<r_2<T>> {

    private final b_2<T> call;

    ResponseObservable(b_2<T> call) {
        this.call = call;
    }
}
