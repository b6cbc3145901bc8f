/*
 * Describes one running process or app: its ids, names, size, start time, paths, usage times and
 * display, stop and system flags. It crosses process or component boundaries as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * in that same order, reached through the static CREATOR field. equals and hashCode cover all
 * thirteen fields, including the mutable ones, so changing size, timeStart or any flag changes the
 * hash. toString builds a readable line for logs.
 */
package code.data

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateFormat
import app.prefs.AndroidUtils
import java.util.Date

data class ProcessInfo constructor(
        val pid: Int = 0,
        val uid: Int = 0,
        val name: String = "",
        val appName: String = "",
        val appPackage: String = "",
        var size: Long = 0,
        var timeStart: Long = 0,
        var isNeedShow: Boolean = true,
        val pathList: ArrayList<String> = ArrayList(),
        var isForceStopped: Boolean = false,
        var isSystem: Boolean = false,
        val lastTimeUsed: Long = -1,
        val totalTimeInForeground: Long = -1
        ) : Parcelable {

    /**
     * Size is shown through AndroidUtils.formatFileSize, and timeStart is taken as epoch
     * milliseconds and printed as "MMM dd HH:mm:ss". The two usage times are printed raw, so their
     * -1 defaults show as -1.
     */
    override fun toString(): String {
        return ("pid=" + pid
                + ", uid=" + uid
                + ", name=" + name
                + ", appName=" + appName
                + ", appPackage=" + appPackage
                + ", size=" + AndroidUtils.formatFileSize(size)
                + ", timeStart=" + DateFormat.format("MMM dd HH:mm:ss", Date(timeStart))
                + ", pathList=" + pathList.joinToString()
                + ", isNeedShow=" + isNeedShow
                + ", isForceStopped=" + isForceStopped
                + ", isSystem=" + isSystem
                + ", lastTimeUsed=" + lastTimeUsed
                + ", totalTimeInForeground=" + totalTimeInForeground)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProcessInfo) return false
        if (pid != other.pid) return false
        if (uid != other.uid) return false
        if (name != other.name) return false
        if (appName != other.appName) return false
        if (appPackage != other.appPackage) return false
        if (size != other.size) return false
        if (timeStart != other.timeStart) return false
        if (isNeedShow != other.isNeedShow) return false
        if (pathList != other.pathList) return false
        if (isForceStopped != other.isForceStopped) return false
        if (isSystem != other.isSystem) return false
        if (lastTimeUsed != other.lastTimeUsed) return false
        if (totalTimeInForeground != other.totalTimeInForeground) return false
        return true
    }

    override fun hashCode(): Int {
        var result = pid
        result = 31 * result + uid
        result = 31 * result + name.hashCode()
        result = 31 * result + appName.hashCode()
        result = 31 * result + appPackage.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + timeStart.hashCode()
        // Each boolean adds 1 or 0, which keeps the hash in step with the field-by-field checks in
        // equals.
        result = 31 * result + if (isNeedShow) 1 else 0
        result = 31 * result + pathList.hashCode()
        result = 31 * result + if (isForceStopped) 1 else 0
        result = 31 * result + if (isSystem) 1 else 0
        result = 31 * result + lastTimeUsed.hashCode()
        result = 31 * result + totalTimeInForeground.hashCode()
        return result
    }

    /**
     * Every write here must line up in type and position with a read in createFromParcel. Adding,
     * removing or reordering a field on one side only shifts every later value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(pid)
        out.writeInt(uid)
        out.writeString(name)
        out.writeString(appName)
        out.writeString(appPackage)
        out.writeLong(size)
        out.writeLong(timeStart)
        // Booleans go out as 1 or 0 and are read back as readInt() != 0.
        out.writeInt(if (isNeedShow) 1 else 0)
        // This pairs with createStringArrayList on the read side, which builds a new ArrayList.
        out.writeStringList(pathList)
        out.writeInt(if (isForceStopped) 1 else 0)
        out.writeInt(if (isSystem) 1 else 0)
        out.writeLong(lastTimeUsed)
        out.writeLong(totalTimeInForeground)
    }

    class Creator : Parcelable.Creator<ProcessInfo> {
        override fun newArray(size: Int): Array<ProcessInfo?> = arrayOfNulls(size)

        override fun createFromParcel(source: Parcel): ProcessInfo {
            // The reads are positional and follow the constructor order: pid, uid, name, appName,
            // appPackage, size, timeStart, isNeedShow, pathList, isForceStopped, isSystem,
            // lastTimeUsed, totalTimeInForeground.
            return ProcessInfo(source.readInt(),
                               source.readInt(),
                               source.readString(),
                               source.readString(),
                               source.readString(),
                               source.readLong(),
                               source.readLong(),
                               source.readInt() != 0,
                               source.createStringArrayList(),
                               source.readInt() != 0,
                               source.readInt() != 0,
                               source.readLong(),
                               source.readLong())
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProcessInfo> = Creator()

    }
}
