/*
 * Stores a context of several elements as a left-nested chain: each node pairs one element with
 * the context to its left, which is either another node or a single element. Lookups walk from the
 * newest element leftwards, while fold visits the oldest first. Equality ignores nesting by
 * comparing size and membership.
 */
package app.coroutines

import java.io.Serializable

internal class CombinedContext(
    private val left: CoroutineContext,
    private val element: CoroutineContext.ContextElement
) : CoroutineContext, Serializable {
    operator fun contains(element: CoroutineContext.ContextElement) = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        // Walks every node of the given chain and checks each element against this context,
        // finishing with the innermost left element.
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as CoroutineContext.ContextElement)
            }
        }
    }

    override operator fun <E : CoroutineContext.ContextElement> get(key: CoroutineContext.ContextKey<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because a node holds its element plus at least one more on the left; for
        // ((a, b), c) the loop adds one and returns 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)
    }

    override fun minusKey(key: CoroutineContext.ContextKey<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(newLeft, element)
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.ContextElement) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Sums element hashes down the chain, so equal contexts with different nesting hash alike.
     */
    override fun hashCode() = left.hashCode() + element.hashCode()

    override fun toString() = "[" + fold("") { acc, element ->
        if (acc.isEmpty()) element.toString() else "$acc, $element"
    } + "]"
}
