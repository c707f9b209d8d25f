/*
 * Rebuilds objects from a Parcel for a family of classes, with type choosing both the class
 * createFromParcel builds and the element class newArray uses, so the two when blocks must keep
 * the same numbering. Some types hand the whole Parcel to a constructor, and a few read extra
 * values afterwards. Types 16 to 20 run a loop that reads tagged fields in any order until a
 * computed end position. Any type outside 0 to 28 builds a Q5.r_2 together with its children.
 */
package parcelable

import android.os.Parcel
import android.os.Parcelable
import android.app.PendingIntent
import android.os.IBinder
import com.google.android.gms.location.LocationRequest
import app.plan.PlanUpgradeKind
import app.app.TextSample

@Suppress("UNCHECKED_CAST")
class ParcelCreator(val type: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel) = when (type) {
        0 -> {
            // The constructor consumes its part of the parcel first, so the writer must put these
            // three ints after it, in the order s, t, u.
            G9.d_2(parcel).also { with(it) {
                s = parcel.readInt()
                t = parcel.readInt()
                u = parcel.readInt()
            }}
        }
        1 -> TextSample(parcel)
        2 -> K6.a_2(parcel)
        3 -> K6.b_2(parcel)
        4 -> K6.c_2(parcel)
        5 -> K6.d_2(parcel)
        6 -> K6.e_2(parcel)
        7 -> K6.f_2(parcel)
        8 -> K6.j_2(parcel)
        9 -> K6.k_2(parcel)
        10 -> K6.l_2(parcel)
        11 -> L6.a_2(parcel)
        12 -> L6.d_2(parcel)
        // Nothing is read from the parcel for this type.
        13 -> L6.e_2()
        14 -> L6.h_2(parcel)
        // Kotlin evaluates arguments left to right, so the first long read goes to the first
        // parameter.
        15 -> L6.i_2(parcel.readLong(), parcel.readLong())
        16 -> {
            // end is taken from g0 before any field is read; the loop below stops once
            // dataPosition reaches it.
            val end = B7.a_2.g0(parcel)
            // Variables start at defaults and keep them when their field is missing from the
            // parcel; for example, number14 stays Long.MAX_VALUE.
            var list = O7.i_2.D
            var locationRequest: LocationRequest? = null
            var text6: String? = null
            var text10: String? = null
            var text13: String? = null
            var flag7 = false
            var flag8 = false
            var flag9 = false
            var flag11 = false
            var flag12 = false
            var number14 = Long.MAX_VALUE
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                // Only the low 16 bits pick the field: a header of 0x00080006 gives 6 and fills
                // text6, while the full header is still passed to the reader. Ids with no branch,
                // such as 2 to 4 here, go to d0, and a repeated id overwrites the earlier value.
                when (0xFFFF and header) {
                    1 -> {
                        locationRequest = B7.a_2.p(parcel, header, LocationRequest.CREATOR) as LocationRequest?
                    }
                    5 -> {
                        list = B7.a_2.u(parcel, header, u7.f_2.CREATOR)
                    }
                    6 -> {
                        text6 = B7.a_2.q(header, parcel)
                    }
                    7 -> {
                        flag7 = B7.a_2.T(header, parcel)
                    }
                    8 -> {
                        flag8 = B7.a_2.T(header, parcel)
                    }
                    9 -> {
                        flag9 = B7.a_2.T(header, parcel)
                    }
                    10 -> {
                        text10 = B7.a_2.q(header, parcel)
                    }
                    11 -> {
                        flag11 = B7.a_2.T(header, parcel)
                    }
                    12 -> {
                        flag12 = B7.a_2.T(header, parcel)
                    }
                    13 -> {
                        text13 = B7.a_2.q(header, parcel)
                    }
                    14 -> {
                        number14 = B7.a_2.a0(header, parcel)
                    }
                    else -> {
                        B7.a_2.d0(header, parcel)
                    }
                }
            }
            B7.a_2.v(end, parcel)
            // Constructor order is not field-id order: the flags 7 to 9 come before text10, so a
            // new field must be placed by parameter position, not by id.
            O7.i_2(locationRequest, list, text6, flag7, flag8, flag9, text10, flag11, flag12, text13, number14)
        }
        17 -> {
            val end = B7.a_2.g0(parcel)
            var int1 = 0
            var request2: O7.i_2? = null
            var binder3: IBinder? = null
            var binder5: IBinder? = null
            var intent4: PendingIntent? = null
            var binder6: IBinder? = null
            var text8: String? = null
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (0xFFFF and header) {
                    1 -> {
                        int1 = B7.a_2.Z(header, parcel)
                    }
                    2 -> {
                        request2 = B7.a_2.p(parcel, header, O7.i_2.CREATOR) as O7.i_2?
                    }
                    3 -> {
                        binder3 = B7.a_2.Y(header, parcel)
                    }
                    4 -> {
                        intent4 = B7.a_2.p(parcel, header, PendingIntent.CREATOR) as PendingIntent?
                    }
                    5 -> {
                        binder5 = B7.a_2.Y(header, parcel)
                    }
                    6 -> {
                        binder6 = B7.a_2.Y(header, parcel)
                    }
                    8 -> {
                        text8 = B7.a_2.q(header, parcel)
                    }
                    else -> {
                        B7.a_2.d0(header, parcel)
                    }
                }
            }
            B7.a_2.v(end, parcel)
            // Arguments follow a different order from the ids: binder5 comes before intent4. Field
            // 7 has no branch, so it is handled by d0.
            O7.j_2(int1, request2, binder3, binder5, intent4, binder6, text8)
        }
        18 -> {
            val end = B7.a_2.g0(parcel)
            var text1: String? = null
            var int7 = 0
            var short3: Short = 0
            var int8 = 0
            var double4 = 0.0
            var double5 = 0.0
            var float6 = 0.0f
            var number2 = 0L
            // Unlike int7 and int8, a missing field 9 leaves -1 rather than 0.
            var int9 = -1
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (0xFFFF and header) {
                    1 -> {
                        text1 = B7.a_2.q(header, parcel)
                    }
                    2 -> {
                        number2 = B7.a_2.a0(header, parcel)
                    }
                    3 -> {
                        B7.a_2.n0(parcel, header, 4)
                        // Field 3 is read as a full int and cut to its low 16 bits, so 70000
                        // becomes 4464; n0 is called with the header and 4 before the read.
                        short3 = parcel.readInt().toShort()
                    }
                    4 -> {
                        double4 = B7.a_2.V(header, parcel)
                    }
                    5 -> {
                        double5 = B7.a_2.V(header, parcel)
                    }
                    6 -> {
                        float6 = B7.a_2.W(header, parcel)
                    }
                    7 -> {
                        int7 = B7.a_2.Z(header, parcel)
                    }
                    8 -> {
                        int8 = B7.a_2.Z(header, parcel)
                    }
                    9 -> {
                        int9 = B7.a_2.Z(header, parcel)
                    }
                    else -> {
                        B7.a_2.d0(header, parcel)
                    }
                }
            }
            B7.a_2.v(end, parcel)
            // Here too parameter order differs from the ids: int7 follows text1, and number2 comes
            // after float6.
            O7.k_2(text1, int7, short3, double4, double5, float6, number2, int8, int9)
        }
        19 -> {
            val end = B7.a_2.g0(parcel)
            // Fields 1 and 2 default to O7.n_2's w and v when absent, not to null.
            var value1 = O7.n_2.w
            var list2 = O7.n_2.v
            var text3: String? = null
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (0xFFFF and header) {
                    1 -> {
                        value1 = B7.a_2.p(parcel, header, S7.p_2.CREATOR) as S7.p_2?
                    }
                    2 -> {
                        list2 = B7.a_2.u(parcel, header, u7.f_2.CREATOR)
                    }
                    3 -> {
                        text3 = B7.a_2.q(header, parcel)
                    }
                    else -> {
                        B7.a_2.d0(header, parcel)
                    }
                }
            }
            B7.a_2.v(end, parcel)
            O7.n_2(value1, list2, text3)
        }
        20 -> {
            val end = B7.a_2.g0(parcel)
            var request2: O7.n_2? = null
            var binder3: IBinder? = null
            var binder4: IBinder? = null
            // int1 starts at 1, so a parcel without field 1 yields 1.
            var int1 = 1
            while (parcel.dataPosition() < end) {
                val header = parcel.readInt()
                when (0xFFFF and header) {
                    1 -> int1 = B7.a_2.Z(header, parcel)
                    2 -> request2 = B7.a_2.p(parcel, header, O7.n_2.CREATOR) as O7.n_2?
                    3 -> binder3 = B7.a_2.Y(header, parcel)
                    4 -> binder4 = B7.a_2.Y(header, parcel)
                    else -> B7.a_2.d0(header, parcel)
                }
            }
            B7.a_2.v(end, parcel)
            O7.o_2(int1, request2, binder3, binder4)
        }
        // A null string fails the !! with NullPointerException, and a name with no matching
        // constant makes valueOf throw IllegalArgumentException.
        21 -> PlanUpgradeKind.valueOf(parcel.readString()!!)
        22 -> {
            // x is set to a fixed value rather than read, and w takes the next string after
            // whatever the constructor consumed.
            Q5.a_2(parcel).also { it.x = ""; it.w = parcel.readString() }
        }
        // Built with no parcel argument, so every field comes from the reads below in order: three
        // strings, then two longs.
        23 -> Q5.g().also { with(it) {
            s = parcel.readString()
            t = parcel.readString()
            u = parcel.readString()
            v = parcel.readLong()
            w = parcel.readLong()
        }}
        24 -> Q5.i_2(parcel)
        25 -> Q5.j_2(parcel)
        26 -> Q5.l_2(parcel)
        27 -> Q5.m_2(parcel)
        28 -> Q5.n_2(parcel)
        else -> Q5.r_2().also {
            it.t = -1
            it.C = 0
            it.D = 0

            // A null array fails the !!, and an element that is null or of another class fails the
            // cast below.
            val parcelables = parcel.readParcelableArray(Q5.z_2::class.java.classLoader)!!
            it.s = arrayOfNulls(parcelables.size)
            for (i in parcelables.indices) {
                val item = parcelables[i] as Q5.z_2
                it.s[i] = item
                // each child keeps a reference to its owner
                item.t = it
            }
            // The -1 set above is replaced here; the order array, t, y, z, A must match how the
            // data was written.
            it.t = parcel.readInt()
            it.y = parcel.readParcelable(Q5.p_2::class.java.classLoader)
            it.z = H5.M_2.M(parcel)
            it.A = H5.M_2.M(parcel)
        }
    }

    /**
     * Each branch makes an array of the exact element class; the cast to Array<Any?> does not
     * change that, so storing another class in it throws ArrayStoreException.
     */
    override fun newArray(size: Int): Array<Any?> = when (type) {
        0 -> arrayOfNulls<G9.d_2>(size)
        1 -> arrayOfNulls<TextSample>(size)
        2 -> arrayOfNulls<K6.a_2>(size)
        3 -> arrayOfNulls<K6.b_2>(size)
        4 -> arrayOfNulls<K6.c_2>(size)
        5 -> arrayOfNulls<K6.d_2>(size)
        6 -> arrayOfNulls<K6.e_2>(size)
        7 -> arrayOfNulls<K6.f_2>(size)
        8 -> arrayOfNulls<K6.j_2>(size)
        9 -> arrayOfNulls<K6.k_2>(size)
        10 -> arrayOfNulls<K6.l_2>(size)
        11 -> arrayOfNulls<L6.a_2>(size)
        12 -> arrayOfNulls<L6.d_2>(size)
        13 -> arrayOfNulls<L6.e_2>(size)
        14 -> arrayOfNulls<L6.h_2>(size)
        15 -> arrayOfNulls<L6.i_2>(size)
        16 -> arrayOfNulls<O7.i_2>(size)
        17 -> arrayOfNulls<O7.j_2>(size)
        18 -> arrayOfNulls<O7.k_2>(size)
        19 -> arrayOfNulls<O7.n_2>(size)
        20 -> arrayOfNulls<O7.o_2>(size)
        21 -> arrayOfNulls<PlanUpgradeKind>(size)
        22 -> arrayOfNulls<Q5.a_2>(size)
        23 -> arrayOfNulls<Q5.g>(size)
        24 -> arrayOfNulls<Q5.i_2>(size)
        25 -> arrayOfNulls<Q5.j_2>(size)
        26 -> arrayOfNulls<Q5.l_2>(size)
        27 -> arrayOfNulls<Q5.m_2>(size)
        28 -> arrayOfNulls<Q5.n_2>(size)
        else -> arrayOfNulls<Q5.r_2>(size)
    } as Array<Any?>
}
