/*
 * Puts a cache in front of a source observable, in parallel RxJava 2 and RxJava 1 forms. On an io
 * thread, the object for the id is read through the handler at index readAt. If it is found and
 * force is false, it is emitted in place of the source. Every item that passes, cached or fresh,
 * is saved through each handler. It is then pushed on the Android main thread into a subject
 * returned to the caller.
 */
package wiki.depasquale.mcache.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import wiki.depasquale.mcache.core.IOHandler;

class RxMCacheUtil {
    static <T> Observable<T> wrap(Observable<T> source, Class<T> tClass, List<IOHandler> handlers, CharSequence id, boolean force, int readAt) {
        // Returned at once, as a replay of the subject that is connected before the pipeline
        // starts, so a caller that subscribes late still gets every item and the terminal event.
        PublishSubject<T> rxSubject = PublishSubject.create();
        Observable<T> subject = rxSubject.replay().autoConnect(0);
        // Subscribing here starts the pipeline at once, and the class is its only item, so flatMap
        // runs the cache lookup exactly once per wrap call.
        Observable.just(tClass)
                .observeOn(Schedulers.io())
                .flatMap(WrapFlatMapFunction.create(id, handlers, readAt, force, source))
                .map(WrapMapFunction.create(handlers, id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WrapSubjectConsumer.create(rxSubject),
                        WrapErrorConsumer.create(rxSubject),
                        WrapCompleteAction.create(rxSubject));
        return subject;
    }

    /**
     * The lookup uses only the class of handlers.get(readAt), so readAt must be a valid index. An
     * out-of-range value throws inside flatMap and reaches subscribers as onError.
     */
    private static <R> R getObject(Class<R> tClass, CharSequence id, List<IOHandler> handlers, int readAt) {
        return MCacheBuilder.request(tClass).id(id).using(handlers.get(readAt).getClass()).with();
    }


    static <T> rx.Observable<T> wrap(rx.Observable<T> source, Class<T> tClass, List<IOHandler> handlers, CharSequence id, boolean force, int readAt) {
        rx.subjects.PublishSubject<T> rxSubject = rx.subjects.PublishSubject.create();
        rx.Observable<T> subject = rxSubject.replay().autoConnect(0);
        rx.Observable.just(tClass)
                .observeOn(rx.schedulers.Schedulers.io())
                .flatMap(WrapFlatMapFunc1.create(id, handlers, readAt, force, source))
                .map(WrapMapFunc1.create(handlers, id))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureBuffer()
                .subscribe(WrapSubjectAction1.create(rxSubject),
                        WrapErrorAction1.create(rxSubject),
                        WrapCompleteAction0.create(rxSubject));
        return subject;
    }

    /**
     * Saves the model once per handler, keyed by its runtime class, and returns it unchanged so
     * map emits the same object.
     */
    static Object saveAllRx(List handlers, CharSequence id, Object model) {
        for (IOHandler handler : (List<IOHandler>) handlers) {
            MCacheBuilder.request(model.getClass()).id(id).using(handler.getClass()).save(model);
        }
        return model;
    }

    static rx.Observable fetchOrSourceRx(CharSequence id, List handlers, int readAt, boolean force, rx.Observable source, Class tclass) {
        Object cached = getObject(tclass,id,handlers,readAt);
        // A null from the cache, or force set to true, falls through to the source.
        if (cached != null && !force) {
            return rx.Observable.just(cached);
        } else {
            return source;
        }
    }

    static Object saveAll(List handlers, CharSequence id, Object model) throws Exception {
        for (IOHandler handler : (List<IOHandler>) handlers) {
            MCacheBuilder.request(model.getClass()).id(id).using(handler.getClass()).save(model);
        }
        return model;
    }

    static ObservableSource fetchOrSource(CharSequence id, List handlers, int readAt, boolean force, Observable source, Class tclass) throws Exception {
        Object cached = getObject(tclass,id,handlers,readAt);
        if (cached != null && !force) {
            return Observable.just(cached);
        } else {
            return source;
        }
    }
}
