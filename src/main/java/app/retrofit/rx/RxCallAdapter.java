/*
 * Adapts a Retrofit Call into the RxJava type picked by the flags. It first builds a response
 * source, enqueued when isAsync is set and executed on the subscribing thread otherwise. It then
 * optionally wraps that source into Results or bodies. Finally it converts to Flowable, Single,
 * Maybe or Completable, or returns a plain Observable.
 */
package app.retrofit.rx;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;
import retrofit2.CallAdapter;

final class RxCallAdapter<R> implements CallAdapter<R, Object> {
    private final Type responseType;
    private final boolean isAsync;
    private final boolean isResult;
    private final boolean isBody;
    private final boolean isFlowable;
    private final boolean isSingle;
    private final boolean isMaybe;
    private final boolean isCompletable;

    RxCallAdapter(
            Type responseType,
            @Nullable Scheduler scheduler,
            boolean isAsync,
            boolean isResult,
            boolean isBody,
            boolean isFlowable,
            boolean isSingle,
            boolean isMaybe,
            boolean isCompletable) {
        this.responseType = responseType;
        this.isAsync = isAsync;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isMaybe = isMaybe;
        this.isCompletable = isCompletable;
    }

    @Override
    public Type responseType() {
        // Retrofit uses this type to choose the converter for the response body.
        return responseType;
    }

    @Override
    public Object adapt(Call<R> call) {
        // The raw Observable type lets one variable hold either source and feed the wrappers
        // without generic casts.
        Observable responseObservable =
                isAsync
                        ? new ResponseObservable<>(call)
                        : new CallResponseObservable<>(call);

        Observable<?> observable;
        // isResult is tested first, so when both isResult and isBody are true the Result wrapping
        // is used.
        if (isResult) {
            observable = new ResultObservable<>(responseObservable);
        } else if (isBody) {
            observable = new BodyObservable<>(responseObservable);
        } else {
            observable = responseObservable;
        }

        // The flags are tested in this order and the first true one decides; with none set the
        // Observable itself is returned. LATEST keeps only the newest item when the consumer lags.
        if (isFlowable) {
            return observable.toFlowable(BackpressureStrategy.LATEST);
        }
        if (isSingle) {
            // singleOrError signals NoSuchElementException if the stream completes without an
            // item, and an error if it emits more than one.
            return observable.singleOrError();
        }
        if (isMaybe) {
            // singleElement completes empty when no item arrives.
            return observable.singleElement();
        }
        if (isCompletable) {
            // ignoreElements drops the item and keeps only completion or error.
            return observable.ignoreElements();
        }
        return observable;
    }
}
