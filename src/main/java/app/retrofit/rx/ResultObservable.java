/*
 * Wraps each upstream Response in a Result. An upstream error becomes one final Result carrying
 * the Throwable, followed by onComplete, so call failures reach subscribers as values rather than
 * onError. Disposal passes straight through to the upstream.
 */
package app.retrofit.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

final class ResultObservable<T> extends Observable<Result<T>> {
    private final Observable<Response<T>> upstream;

    ResultObservable(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Observer<? super Result<T>> observer) {
        upstream.subscribe(new Observer<Response<T>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                observer.onSubscribe(disposable);
            }

            @Override
            public void onNext(Response<T> response) {
                observer.onNext(Result.response(response));
            }

            @Override
            public void onError(Throwable throwable) {
                // The explicit <T> makes the error Result match the observer's Result<T>; the
                // completion right after ends the stream normally.
                observer.onNext(Result.<T>error(throwable));
                observer.onComplete();
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
