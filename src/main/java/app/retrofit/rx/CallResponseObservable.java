/*
 * Executes a Retrofit call synchronously and emits its Response once, then completes; if the call
 * throws, it emits the error instead. Each subscription works on its own clone of the call, since
 * one Call can be executed only once. Disposing cancels that clone, and no event is sent once
 * disposed.
 */
package app.retrofit.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.Exceptions;

import retrofit2.Call;
import retrofit2.Response;

final class CallResponseObservable<T> extends Observable<Response<T>> {

    private final Call<T> call;

    CallResponseObservable(Call<T> call) {
        this.call = call;
    }

    /** Runs the call on the subscribing thread. */
    @Override
    protected void subscribeActual(Observer<? super Response<T>> observer) {
        Call<T> running = call.clone();
        Disposable disposable = Disposables.fromAction(running::cancel);
        observer.onSubscribe(disposable);
        try {
            Response<T> response = running.execute();
            // Disposal can happen while execute blocks, so the result is dropped if the subscriber
            // has gone.
            if (!disposable.isDisposed()) {
                observer.onNext(response);
                observer.onComplete();
            }
        } catch (Throwable throwable) {
            // Fatal errors such as VirtualMachineError are rethrown rather than delivered to the
            // observer.
            Exceptions.throwIfFatal(throwable);
            if (!disposable.isDisposed()) {
                observer.onError(throwable);
            }
        }
    }
}
