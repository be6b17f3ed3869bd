package app.retrofit.rx;

import bb.r_2;

import rx.flow.e_2;

/**
 * RxCallAdapter picks this whenever isResult is set, even if isBody is too.
 */
final class ResultObservable<T> extends e_2<Result<T>> {
    private final e_2<r_2<T>> upstream;

    ResultObservable(e_2<r_2<T>> upstream) {
        this.upstream = upstream;
    }
}
