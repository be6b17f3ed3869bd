/*
 * Optional assembly hooks. Each on...Assembly method reads its handler into a local once, returns
 * the source unchanged when no handler is set, and otherwise returns whatever the handler maps it
 * to. Reading into a local means a handler cleared on another thread between the null check and
 * the call cannot cause a null call. The handler fields are package-private, so only code in
 * app.rx can set them.
 */
package app.rx;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

public final class RxPlugins {

    /**
     * volatile so a handler set on one thread is seen by assembly on any other.
     */
    static volatile Function<? super Observable, ? extends Observable> observableHandler;

    static volatile Function<? super Single, ? extends Single> singleHandler;

    static volatile Function<? super Maybe, ? extends Maybe> maybeHandler;

    static volatile Function<? super Completable, ? extends Completable> completableHandler;

    /**
     * Any Throwable from f.apply is passed to ExceptionHelper.wrapOrThrow, and whatever that
     * returns is thrown in its place.
     */
    static <T, R> R applyHandler(Function<T, R> f, T v) {
        try {
            return f.apply(v);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Completable onCompletableAssembly(Completable source) {
        Function<? super Completable, ? extends Completable> f = completableHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> Observable<T> onObservableAssembly(Observable<T> source) {
        Function<? super Observable, ? extends Observable> f = observableHandler;
        if (f != null) {
            // The handler is raw-typed, so its result is returned as Observable<T> without a
            // checked cast.
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> Single<T> onSingleAssembly(Single<T> source) {
        Function<? super Single, ? extends Single> f = singleHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> Maybe<T> onMaybeAssembly(Maybe<T> source) {
        Function<? super Maybe, ? extends Maybe> f = maybeHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }
}
