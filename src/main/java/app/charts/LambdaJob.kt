package app.charts

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * A coroutine body with its captured values. Kotlin code calls the suspending invoke(); Java code
 * hands the job to launch/runBlocking as the block, which calls invoke(scope, continuation).
 */
interface LambdaJob : (Any?, Any?) -> Any? {
    suspend operator fun invoke(): Any?

    /** Starts the body in the caller's coroutine; the second argument is its continuation. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, completion: Any?): Any? =
        (suspend { invoke() }).startCoroutineUninterceptedOrReturn(completion as Continuation<Any?>)
}
