/*
 * Records a PermissionType together with a start time; two waits are equal only when both match,
 * so the same type started at different times stays distinct.
 */
package code.data

import app.permission.PermissionType

data class PermissionWait(val pType: PermissionType, val timeStart: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PermissionWait) return false
        if (pType != other.pType) return false
        if (timeStart != other.timeStart) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pType.hashCode()
        result = 31 * result + timeStart.hashCode()
        return result
    }

}
