package app.rx;

import rx.flow.b_2;
import rx.flow.c_2;
import rx.flow.h_2;

import x9.d_2;

/**
 * Each hook returns source unchanged while its handler field is null.
 */
public final class RxPlugins {

    static volatile d_2<? super c_2, ? extends c_2> observableHandler;

    static volatile d_2<? super w9.d_2, ? extends w9.d_2> singleHandler;

    static volatile d_2<? super h_2, ? extends h_2> maybeHandler;

    static volatile d_2<? super b_2, ? extends b_2> completableHandler;

    /**
     * Any Throwable from f.a is passed to ba.a_2.a, and whatever that returns is thrown in its
     * place.
     */
    static <T, R> R applyHandler(d_2<T, R> f, T v) {
        try {
            return f.a(v);
        } catch (Throwable ex) {
            throw ba.a_2.a(ex);
        }
    }

    public static b_2 onCompletableAssembly(b_2 source) {
        // The volatile field is read once into f, so a handler cleared by another thread between
        // the check and the call cannot cause a null dereference.
        d_2<? super b_2, ? extends b_2> f = completableHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> c_2<T> onObservableAssembly(c_2<T> source) {
        d_2<? super c_2, ? extends c_2> f = observableHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> w9.d_2<T> onSingleAssembly(w9.d_2<T> source) {
        d_2<? super w9.d_2, ? extends w9.d_2> f = singleHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }

    public static <T> h_2<T> onMaybeAssembly(h_2<T> source) {
        d_2<? super h_2, ? extends h_2> f = maybeHandler;
        if (f != null) {
            return applyHandler(f, source);
        }
        return source;
    }
}
