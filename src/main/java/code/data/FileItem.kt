/*
 * Holds one listed entry (a path, a numeric type, size, dates, rights, image dimensions, app
 * package and cache data) and lets a FlexibleAdapter filter match it by name. Equality and hashing
 * use only path, name and type, so two items that differ only in size, preview or dates count as
 * the same entry. The filter method splits the query into words and matches when any word occurs
 * in the name, ignoring case.
 */
package code.data

import code.utils.tools.Tools
import eu.davidea.flexibleadapter.items.IFilterable
import java.util.Locale

data class FileItem(
        val path: String = "",
        val type: Int,
        var preview: Any = "",
        val name: String = "",
        val appPackage: String = "",
        val countChildren: Int = 0,
        val cloudData: String = "",
        val fileSize: Long = 0,
        val dateLastChange: Long = 0,
        val rights: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val cacheSize: Long = 0,
        val dataDir: String = ""
) : IFilterable<String> {
    interface Type {
        companion object {
            const val APP = 4
            const val NONE = 6
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact runtime class, so only another FileItem can be equal. Path, name and
        // type are compared, the fields hashCode takes.
        if (other == null || FileItem::class.java != other.javaClass) return false
        val fileItem = other as FileItem?
        return path == fileItem!!.path && name == fileItem.name && type == fileItem.type
    }

    override fun hashCode(): Int {
        var result = 0
        try {
            result = path.hashCode()
            result = 31 * result + name.hashCode()
            // The type is hashed through its decimal string, which still agrees with equals
            // because equal ints give equal strings.
            result = 31 * result + type.toString().hashCode()
        } catch (e: Throwable) {
            Tools.logCrash("FileItem_hashCode()", "!!ERROR hashCode $path $type $name", e)
            result = 0
        }

        return result
    }

    /**
     * Example: "foo, bar, " splits into ["foo","bar",""]; the backward scan stops at "bar", where
     * nextIndex() is 1, so take(2) keeps ["foo","bar"]. An empty or separator-only constraint
     * leaves no words and returns false, while a leading separator leaves an empty first word that
     * matches every name.
     */
    override fun filter(constraint: String): Boolean {
        // split into words, dropping trailing empty parts
        val queries = constraint.split("([, ]+)".toRegex()).let { argv ->
            var tail = listOf<String>()
            if (argv.isNotEmpty()) {
                val it = argv.listIterator(argv.size)
                while (it.hasPrevious()) {
                    if (it.previous().isNotEmpty()) {
                        tail = argv.take(it.nextIndex() + 1)
                        break
                    }
                }
            }
            tail
        }
        for (query in queries) {
            if (name.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))) {
                return true
            }
        }
        return false
    }
}
