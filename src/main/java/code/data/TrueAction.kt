/*
 * Carries a cleared size and an app count between Android components by writing both to a Parcel
 * and reading them back in the same order.
 */
package code.data

import android.os.Parcel
import android.os.Parcelable

data class TrueAction(
    var clearedSize: Long = 0L, var countApp: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(clearedSize)
        out.writeInt(countApp)
    }

    companion object CREATOR : Parcelable.Creator<TrueAction> {
        /**
         * Reads must follow writeToParcel's order, the Long first and then the Int, or the values
         * come back mixed up.
         */
        override fun createFromParcel(parcel: Parcel): TrueAction {
            return TrueAction(
               parcel.readLong(), parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TrueAction?> {
            return arrayOfNulls(size)
        }
    }
}
