package app.retrofit.rx;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import bb.b_2;
import bb.c_2;

import rx.flow.a_2;
import rx.flow.e_2;
import rx.flow.g_2;

final class RxCallAdapter<R> implements c_2<R, Object> {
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
            @Nullable g_2 scheduler,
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
    public Type a() {
        return responseType;
    }

    @Override
    public Object b(b_2<R> call) {
        // Both branches wrap the same call. Only isAsync decides which class is used.
        e_2 responseObservable =
                isAsync
                        ? new ResponseObservable<>(call)
                        : new CallResponseObservable<>(call);

        e_2<?> observable;
        // isResult wins over isBody. With neither set, the responses pass through unwrapped.
        if (isResult) {
            observable = new ResultObservable<>(responseObservable);
        } else if (isBody) {
            observable = new BodyObservable<>(responseObservable);
        } else {
            observable = responseObservable;
        }

        // The flags are tested in the order Flowable, Single, Maybe, Completable. The first true
        // one decides and later ones are ignored. With none set, the observable itself is
        // returned.
        if (isFlowable) {
            return observable.d(a_2.LATEST);
        }
        if (isSingle) {
            return observable.c();
        }
        if (isMaybe) {
            return observable.b();
        }
        if (isCompletable) {
            return observable.a();
        }
        return observable;
    }
}
