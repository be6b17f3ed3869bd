package app.retrofit.rx;

/** Item type emitted by {@link ResultObservable}. */
public final class Result<T> {
}
