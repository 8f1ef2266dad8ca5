/*
 * One PublishSubject carries every event; subscribe narrows it by class with ofType, buffers it,
 * and moves delivery onto a scheduler that posts to the main looper's Handler. As the subject is
 * shared, each subscriber gets every later event whose type matches, and unsubscribe ends only
 * that one chain.
 */
package app.common

import android.os.Handler
import android.os.Looper
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import java.util.UUID
import java.util.concurrent.Executor

/**
 * App-wide event bus on RxJava 1. post hands an event to every subscriber of its class (or a
 * supertype); subscribers are called on the main thread, whatever thread posted. An event posted
 * before a subscribe is not delivered to it.
 */
class EventBus private constructor() {

    /**
     * SerializedSubject serializes concurrent onNext calls, so post may be called from several
     * threads at once.
     */
    private val bus = SerializedSubject<Any, Any>(PublishSubject.create())

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each task is posted to the main looper's Handler, which is how observeOn in subscribe
     * reaches the main thread.
     */
    private val mainThread: Scheduler = Schedulers.from(Executor { command -> mainHandler.post(command) })

    fun post(event: Any) {
        bus.onNext(event)
    }

    /**
     * The returned Subscription stays active until it is passed to unsubscribe (or unsubscribed
     * directly). An exception thrown by action is logged and ends that subscription.
     */
    fun <T> subscribe(eventType: Class<T>, action: Action1<in T>): Subscription {
        val events: Observable<T> = bus.ofType(eventType)
        // onBackpressureBuffer holds events posted faster than the main thread drains them instead
        // of failing with a backpressure error.
        return events.onBackpressureBuffer()
            .observeOn(mainThread)
            .subscribe(action, Action1 { error -> Logger.errorWithTag(TAG, "subscriber of ${eventType.name} failed: $error") })
    }

    /** Accepts null and already ended subscriptions. */
    fun unsubscribe(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    /** A new tag on every call, for telling apart the items whose events share one class. */
    fun getRxTag(): String = UUID.randomUUID().toString()

    companion object {
        private const val TAG = "EventBus"

        // Built on first access and shared by every caller.
        val instance: EventBus by lazy { EventBus() }
    }
}
