/*
 * Emits a Retrofit call's Response once and then completes, or emits the failure, with the request
 * enqueued rather than executed so subscribing does not block. Each subscription uses its own
 * clone of the call, and the disposable handed to onSubscribe cancels that clone.
 */
package app.retrofit.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

final class ResponseObservable<T> extends Observable<Response<T>> {

    private final Call<T> call;

    ResponseObservable(Call<T> call) {
        this.call = call;
    }

    /** Runs the call on OkHttp's threads. */
    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> running = call.clone();
        Disposable disposable = Disposables.fromAction(running::cancel);
        observer.onSubscribe(disposable);
        running.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The response can arrive after the subscriber disposed, so each callback checks
                // first and sends nothing to a disposed subscriber.
                if (!disposable.isDisposed()) {
                    observer.onNext(response);
                    observer.onComplete();
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                if (!disposable.isDisposed()) {
                    observer.onError(throwable);
                }
            }
        });
    }
}
