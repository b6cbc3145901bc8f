/*
 * Declares an immutable keyed set of elements, where a single element is itself a context of one.
 * plus merges a right context into the left, and each incoming element replaces any element with
 * the same key.
 */
package app.coroutines

internal interface CoroutineContext {
    operator fun <E : ContextElement> get(key: ContextKey<E>): E?
    fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R
    operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                if (removed === EmptyCoroutineContext) element else {
                    val interceptor = removed[ContinuationInterceptor.Key]
                    if (interceptor == null) CombinedContext(removed, element) else {
                        val left = removed.minusKey(ContinuationInterceptor.Key)
                        if (left === EmptyCoroutineContext) CombinedContext(
                            element,
                            interceptor
                        ) else
                            CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }

    fun minusKey(key: ContextKey<*>): CoroutineContext
    interface ContextElement : CoroutineContext {
        val key: ContextKey<*>
        override operator fun <E : ContextElement> get(key: ContextKey<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        /**
         * A single element folds by applying the operation once, to itself.
         */
        override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R =
            operation(initial, this)

        override fun minusKey(key: ContextKey<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }

    interface ContextKey<E : ContextElement>
}
