package app.retrofit.rx;

import bb.r_2;

import rx.flow.e_2;

/**
 * RxCallAdapter uses this when isBody is set and isResult is not.
 */
final class BodyObservable<T> extends e_2<T> {

    private final e_2<r_2<T>> upstream;

    BodyObservable(e_2<r_2<T>> upstream) {
        this.upstream = upstream;
    }
}
