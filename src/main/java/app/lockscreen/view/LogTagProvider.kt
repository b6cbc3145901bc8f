/*
 * Derives a log tag from the implementer's class: the simple name of the enclosing class when that
 * class is nested, otherwise its own simple name.
 */
package app.lockscreen.view

interface LogTagProvider {

    val logTag: String
        get() = NameHelper.resolveOwnerName(this)

    fun logTag(): String = logTag

    object NameHelper {
        @JvmStatic
        fun resolveOwnerName(logTagProvider: LogTagProvider): String {
            val declaringClass = logTagProvider.javaClass.declaringClass
            var simpleName: String? = declaringClass?.simpleName
            if (simpleName == null) {
                simpleName = logTagProvider.javaClass.simpleName
            }
            // Class.getSimpleName never returns null, but an anonymous class gets an empty tag.
            return simpleName!!
        }
    }
}

/** The log tag, for callers written against the getter or the TAG name. */
fun LogTagProvider.getLogTag(): String = logTag

val LogTagProvider.TAG: String
    get() = logTag
