/*
 * Pairs a ProcessInfo with a mutable selected flag; equality and hashing take both, so flipping
 * selected changes the hash of an item held in a hash set.
 */
package code.data

data class LockAppItem constructor(val process: ProcessInfo, var selected: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockAppItem) return false
        if (process != other.process) return false
        if (selected != other.selected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = process.hashCode()
        result = 31 * result + if (selected) 1 else 0
        return result
    }

}
