/*
 * Picks a call adapter for each service method by its return type. Completable gets a body-less
 * adapter. Observable, Flowable, Single and Maybe must name their element type, which decides
 * whether subscribers get the Response, a Result wrapper or just the body. Other return types get
 * null, so Retrofit asks the next factory.
 */
package app.retrofit.rx;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Creates the RxCallAdapter for service methods that return an RxJava type: the body, the Response
 * or a Result, as the type argument says. Any other return type is declined.
 */
public final class AdapterFactory extends CallAdapter.Factory {
    /**
     * Always true here, since create is the only way to build the factory; it is passed through to
     * every adapter.
     */
    private final boolean isAsync;

    private AdapterFactory(boolean isAsync) {
        this.isAsync = isAsync;
    }

    /** Calls run on OkHttp's threads. */
    public static AdapterFactory create() {
        return new AdapterFactory(true);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == Completable.class) {
            // Completable has no element type, so Void stands as the response type.
            return new RxCallAdapter<>(Void.class, null, isAsync, false, true, false, false, false, true);
        }
        boolean isFlowable = rawType == Flowable.class;
        boolean isSingle = rawType == Single.class;
        boolean isMaybe = rawType == Maybe.class;
        if (rawType != Observable.class && !isFlowable && !isSingle && !isMaybe) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        // Example: Single<Response<User>> gives observableType Response<User>, so responseType is
        // User with isResult and isBody both false; Single<User> gives responseType User with
        // isBody true.
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> rawObservableType = getRawType(observableType);
        boolean isResult = false;
        boolean isBody = false;
        Type responseType;
        if (rawObservableType == Response.class || rawObservableType == Result.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException(rawObservableType.getSimpleName() + " must be parameterized");
            }
            responseType = getParameterUpperBound(0, (ParameterizedType) observableType);
            isResult = rawObservableType == Result.class;
        } else {
            responseType = observableType;
            isBody = true;
        }
        return new RxCallAdapter<>(responseType, null, isAsync, isResult, isBody, isFlowable, isSingle, isMaybe, false);
    }
}
