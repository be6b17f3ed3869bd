/*
 * Turns a stream of Retrofit responses into a stream of their bodies. A successful response passes
 * on response.body(), while an unsuccessful one becomes an HttpException error. The terminated
 * flag is shared by the inner observer's callbacks: after that error, no later onComplete reaches
 * the downstream, and a later error goes to RxJavaPlugins.onError instead.
 */
package app.retrofit.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Response;
import retrofit2.HttpException;

final class BodyObservable<T> extends Observable<T> {

    private final Observable<Response<T>> upstream;

    BodyObservable(Observable<Response<T>> upstream) {
        this.upstream = upstream;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        upstream.subscribe(new Observer<Response<T>>() {
            private boolean terminated;

            @Override
            public void onSubscribe(Disposable disposable) {
                // The upstream disposable is handed through unchanged, so disposing downstream
                // disposes the upstream directly.
                observer.onSubscribe(disposable);
            }

            @Override
            public void onNext(Response<T> response) {
                // isSuccessful means a status code from 200 to 299; a 404, for example, takes the
                // error branch.
                if (response.isSuccessful()) {
                    observer.onNext(response.body());
                } else {
                    terminated = true;
                    observer.onError(new HttpException(response));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!terminated) {
                    observer.onError(throwable);
                } else {
                    RxJavaPlugins.onError(throwable);
                }
            }

            @Override
            public void onComplete() {
                if (!terminated) {
                    observer.onComplete();
                }
            }
        });
    }
}
