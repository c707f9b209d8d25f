package app.adapter

import app.connection.ConnectionManager
import app.files.FileUtils
import app.json.JsonParser
import app.memoir.MemoirDownloadListener
import app.memoir.MemoirFragment
import app.memoir.download.DownloadCallback
import app.memoir.download.DownloadEntry
import app.memoir.download.DownloadItem
import app.memoir.download.DownloadManager
import app.memoir.download.DownloadProgress
import app.memoir.download.DownloadQueue
import app.memoir.download.DownloadRequest
import app.memoir.download.DownloadTaskBuilder
import app.memoir.download.ScheduledTask
import app.memoirview.MemoirPlayerFragment
import app.socket.ClientEntry
import app.socket.SocketClient
import app.socket.SocketListener
import app.util.Logger
import app.util.NameUtils
import java.security.MessageDigest
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Arrays
import java.util.EnumSet
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.view.GestureDetector
import android.view.accessibility.AccessibilityNodeInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.android.billingclient.api.ProxyBillingActivityV2
import java.util.LinkedList
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

/**
 * Library code that stood in TaggedDelegate (a media container reader's block and integer element
 * handlers). No part of the app calls it; it is kept here, out of the build, because it needs
 * library internals that the tree lacks.
 */

/**
 * Progress is kept in media.W rather than in locals: 0 means nothing has been read, 1 means
 * the track number has been read, and 2 means the header has been parsed. A call that throws
 * partway can therefore resume at the stage it reached.
 */
@Throws(IOException::class, InterruptedException::class)
fun TaggedDelegate.handleBinaryElement(id: Int, size: Int, input: z6.b_2) {
    val media = target as B6.d_2
    when (id) {
        161, 163 -> {
            val index = media.W
            val scratch = media.y
            if (index == 0) {
                val vint = media.t.c(input, false, true, 8)
                media.c0 = vint.toInt()
                // d0 is subtracted from size below, so it must hold the number of bytes the
                // track number took.
                media.d0 = media.t.c.toInt()
                media.Y = -9223372036854775807L
                media.W = 1
                scratch.t()
            }
            val track = media.u.get(media.c0) as B6.c_2?
            if (track == null) {
                input.f(size - media.d0)
                media.W = 0
                return
            }
            if (media.W == 1) {
                // Three bytes are read: a 2-byte relative timecode and a flags byte.
                media.f(input, 3)
                // Bits 1 and 2 of the flags byte select the lacing type. Flags 0x06 gives 3.
                val lacing = (scratch.a[2].toInt() and 6) shr 1
                if (lacing == 0) {
                    media.a0 = 1
                    // The sizes array is reused when it is large enough, and otherwise grows
                    // to at least a0, doubling its old size.
                    media.b0 = media.b0?.let { arr ->
                        if (arr.size < media.a0) IntArray(Math.max(arr.size * 2, media.a0)) else arr
                    } ?: IntArray(media.a0)
                    // Without lacing there is one sample: size minus the track-number bytes
                    // minus the 3 header bytes. With size 100 and d0 1 that is 96.
                    media.b0!![media.a0 - 1] = size - media.d0 - 3
                } else {
                    if (id != 163) {
                        throw v6.p_2("Lacing only supported in SimpleBlocks.")
                    }
                    media.f(input, 4)
                    // The count byte stores the number of samples minus one, so 0x02 means 3
                    // samples.
                    media.a0 = (scratch.a[3].toInt() and 0xFF) + 1
                    media.b0 = media.b0?.let { arr ->
                        if (arr.size < media.a0) IntArray(Math.max(arr.size * 2, media.a0)) else arr
                    } ?: IntArray(media.a0)

                    when (lacing) {
                        2 -> {
                            val laceSize = size - media.d0 - 4
                            // Fixed lacing splits the payload evenly, so 300 bytes over 3
                            // samples gives 100 each. Integer division drops any remainder.
                            Arrays.fill(media.b0!!, 0, media.a0, laceSize / media.a0)
                        }
                        1 -> {
                            // Xiph-style lacing: each size is a run of 0xFF bytes ended by a
                            // byte below 0xFF, so 0xFF,0x10 gives 271. laceSize counts the
                            // header bytes read so far and starts at 4: three block-header
                            // bytes plus the count byte.
                            var totalLaceSize = 0
                            var laceSize = 4
                            for (i in 0 until media.a0 - 1) {
                                media.b0!![i] = 0
                                while (true) {
                                    laceSize++
                                    media.f(input, laceSize)
                                    val lace = scratch.a[laceSize - 1].toInt() and 0xFF
                                    media.b0!![i] += lace
                                    if (lace != 0xFF) break
                                }
                                totalLaceSize += media.b0!![i]
                            }
                            // The last sample takes whatever is left after the track number,
                            // the header bytes and the earlier samples.
                            media.b0!![media.a0 - 1] = size - media.d0 - laceSize - totalLaceSize
                        }
                        // EBML lacing: the first size is an unsigned variable-length integer,
                        // and each later one is a signed delta from the previous size. For a
                        // value of n bytes the delta has the bias 2^(7n-1)-1 removed (j extra
                        // bytes gives 7j+6). For example, the single byte 0x81 reads as 1; as
                        // a delta it becomes 1-63 = -62.
                        3 -> {
                            var totalLaceSize = 0
                            var laceSize = 4
                            for (i in 0 until media.a0 - 1) {
                                media.b0!![i] = 0
                                var readPosition = laceSize + 1
                                media.f(input, readPosition)
                                // A zero first byte has no marker bit, so the length of the
                                // integer cannot be found.
                                if (scratch.a[laceSize].toInt() == 0) {
                                    throw v6.p_2("No valid varint length mask found")
                                }
                                var value = 0L
                                var end = readPosition
                                // The position of the first set bit gives the number of extra bytes
                                for (j in 0 until 8) {
                                    val length = 1 shl (7 - j)
                                    if ((scratch.a[laceSize].toInt() and length) != 0) {
                                        // The marker bit at position j means j more bytes
                                        // follow the first, and all of them are read before
                                        // decoding.
                                        end = readPosition + j
                                        media.f(input, end)
                                        value = (scratch.a[laceSize].toInt() and 0xFF and length.inv()).toLong()
                                        while (readPosition < end) {
                                            value = (value shl 8) or (scratch.a[readPosition].toInt() and 0xFF).toLong()
                                            readPosition++
                                        }
                                        if (i > 0) {
                                            value -= (1L shl (j * 7 + 6)) - 1L
                                        }
                                        break
                                    }
                                }
                                // The range is checked before toInt so that an oversized value
                                // fails instead of being silently truncated.
                                if (value < -2147483648L || value > 2147483647L) {
                                    throw v6.p_2("EBML lacing sample size out of range.")
                                }
                                var laceSizeInt = value.toInt()
                                if (i != 0) {
                                    laceSizeInt += media.b0!![i - 1]
                                }
                                media.b0!![i] = laceSizeInt
                                totalLaceSize += laceSizeInt
                                laceSize = end
                            }
                            media.b0!![media.a0 - 1] = size - media.d0 - laceSize - totalLaceSize
                        }
                        else -> {
                            throw v6.p_2("Unexpected lacing value: $lacing")
                        }
                    }
                }

                // The first byte is sign-extended and the second is masked, which makes a
                // signed big-endian 16-bit value: 0xFF,0xFE gives -2. It is added to the
                // cluster time S.
                val timecode = (scratch.a[0].toInt() shl 8) or (scratch.a[1].toInt() and 0xFF)
                val clusterTimecode = media.S
                media.X = media.i(timecode.toLong()) + clusterTimecode
                val flags = scratch.a[2].toInt()
                // Flag 0x08 sets the sign bit of e0. Bit 0 is set for tracks whose c is 2, or
                // for id 163 when flag 0x80 is set.
                val isInvisible = (flags and 8) == 8
                media.e0 = (if (track.c == 2 || (id == 163 && (flags and 0x80) == 128)) 1 else 0) or
                    (if (isInvisible) Int.MIN_VALUE else 0)
                media.W = 2
                media.Z = 0
            }

            if (id == 163) {
                while (media.Z < media.a0) {
                    val laceSize = media.b0!![media.Z]
                    media.j(input, track, laceSize)
                    // Later samples are offset by Z*track.d/1000. The multiplication happens
                    // first, so Z=2 with d=21333 gives 42.
                    val blockTimeUs = media.X + media.Z * track.d / 1000
                    media.c(track, blockTimeUs)
                    media.Z++
                }
                media.W = 0
            } else {
                // For id 161 only the first sample size is used, and W is left at 2.
                val laceSize = media.b0!![0]
                media.j(input, track, laceSize)
            }
        }
        16981 -> {
            val init = ByteArray(size)
            media.L.f = init
            input.e(init, 0, size, false)
        }
        18402 -> {
            val keyId = ByteArray(size)
            input.e(keyId, 0, size, false)
            media.L.g = z6.l_2(1, keyId, 0, 0)
        }
        21419 -> {
            val seekEntryId = media.A
            // Up to 4 bytes are right-aligned into a zeroed 4-byte buffer and then read as one
            // unsigned value. The bytes 0x12,0x34 give 0x1234. A size above 4 would make the
            // offset negative.
            Arrays.fill(seekEntryId.a, 0.toByte())
            input.e(seekEntryId.a, 4 - size, size, false)
            seekEntryId.x(0)
            media.N = seekEntryId.o().toInt()
        }
        25506 -> {
            val codecPrivate = ByteArray(size)
            media.L.h = codecPrivate
            input.e(codecPrivate, 0, size, false)
        }
        30322 -> {
            val compressionSettings = ByteArray(size)
            media.L.o = compressionSettings
            input.e(compressionSettings, 0, size, false)
        }
        else -> {
            throw v6.p_2("Unexpected id: $id")
        }
    }
}

/**
 * Ids with no branch are ignored. Unsupported values for the checked ids throw.
 */
@Throws(v6.p_2::class)
fun TaggedDelegate.handleIntegerElement(id: Int, value: Long) {
    val media = target as B6.d_2
    when (id) {
        20529 -> {
            if (value != 0L) {
                throw v6.p_2("ContentEncodingOrder $value not supported")
            }
        }
        20530 -> {
            if (value != 1L) {
                throw v6.p_2("ContentEncodingScope $value not supported")
            }
        }
        131 -> media.L.c = value.toInt()
        136 -> media.L.L = value == 1L
        155 -> media.Y = media.i(value)
        159 -> media.L.G = value.toInt()
        176 -> media.L.j = value.toInt()
        179 -> {
            val cueTimes = media.T
            val timeUs = media.i(value)
            // The buffer doubles only when full. count*2 stays 0 for an empty array, so it
            // must start with room.
            val count = cueTimes.s
            val values = cueTimes.t as LongArray
            if (count == values.size) {
                cueTimes.t = Arrays.copyOf(values, count * 2)
            }
            (cueTimes.t as LongArray)[cueTimes.s++] = timeUs
        }
        186 -> media.L.k = value.toInt()
        215 -> media.L.b = value.toInt()
        231 -> media.S = media.i(value)
        241 -> {
            // Only the first position is recorded until V is cleared.
            if (!media.V) {
                val positions = media.U
                val count = positions.s
                val values = positions.t as LongArray
                if (count == values.size) {
                    positions.t = Arrays.copyOf(values, count * 2)
                }
                (positions.t as LongArray)[positions.s++] = value
                media.V = true
            }
        }
        251 -> media.p0 = true
        16980 -> {
            if (value != 3L) {
                throw v6.p_2("ContentCompAlgo $value not supported")
            }
        }
        17029 -> {
            if (value < 1L || value > 2L) {
                throw v6.p_2("DocTypeReadVersion $value not supported")
            }
        }
        17143 -> {
            if (value != 1L) {
                throw v6.p_2("EBMLReadVersion $value not supported")
            }
        }
        18401 -> {
            if (value != 5L) {
                throw v6.p_2("ContentEncAlgo $value not supported")
            }
        }
        18408 -> {
            if (value != 1L) {
                throw v6.p_2("AESSettingsCipherMode $value not supported")
            }
        }
        21420 -> media.O = value + media.H
        21432 -> {
            // Values not listed leave p unchanged, and the same holds for t, s and r below.
            when (value.toInt()) {
                0 -> media.L.p = 0
                1 -> media.L.p = 2
                3 -> media.L.p = 1
                15 -> media.L.p = 3
            }
        }
        21680 -> media.L.l = value.toInt()
        21682 -> media.L.n = value.toInt()
        21690 -> media.L.m = value.toInt()
        21930 -> media.L.M = value == 1L
        22186 -> media.L.J = value
        22203 -> media.L.K = value
        25188 -> media.L.H = value.toInt()
        2352003 -> media.L.d = value.toInt()
        2807729 -> media.I = value
        21945 -> {
            when (value.toInt()) {
                1 -> media.L.t = 2
                2 -> media.L.t = 1
            }
        }
        21946 -> {
            when (value.toInt()) {
                1, 6, 7 -> media.L.s = 3
                16 -> media.L.s = 6
                18 -> media.L.s = 7
            }
        }
        21947 -> {
            val track = media.L
            track.q = true
            when (value.toInt()) {
                1 -> track.r = 1
                9 -> track.r = 6
                4, 5, 6, 7 -> track.r = 2
            }
        }
        21948 -> media.L.u = value.toInt()
        21949 -> media.L.v = value.toInt()
    }
}

/**
 * Library code that stood in TaggedDelegate: a kotlin-reflect descriptor visitor (Ra.l_2), a Gson
 * object constructor (T8.n_2) and a package-fragment class lookup (Db.d_2), with the two
 * constructors that hold their targets. No part of the app creates or calls them; they are kept
 * here, out of the build, because they need library internals that the tree lacks.
 */
fun taggedDelegateOf(container: La.y_2) = TaggedDelegate(container, 11)

fun taggedDelegateOf(packageFragmentProvider: Ra.A_2) = TaggedDelegate(packageFragmentProvider, 3)

fun TaggedDelegate.A(descriptor: Ra.z_2, data: Any?): Any? = null

fun TaggedDelegate.F(descriptor: Ua.S_2, data: Any?): Any? = null

fun TaggedDelegate.G(t: Ua.H_2, proto: Any?): Any? {
    // Counts which of K and L are set, from 0 to 2, and that count picks the class.
    val annotationExists = (if (t.K != null) 1 else 0) + (if (t.L != null) 1 else 0)
    val isGetter = t.x
    val instance = target as La.y_2

    return if (isGetter) {
        when (annotationExists) {
            0 -> La.C_2(instance, t)
            1 -> La.E_2(instance, t)
            2 -> La.G_2(instance, t)
            else -> throw Ba.a_2("Unsupported property: $t", 1)
        }
    } else {
        when (annotationExists) {
            0 -> La.P_2(instance, t)
            1 -> La.T_2(instance, t)
            2 -> La.W_2(instance, t)
            else -> throw Ba.a_2("Unsupported property: $t", 1)
        }
    }
}

fun TaggedDelegate.H(descriptor: Ra.v_2, data: Any?): Any? = null

/**
 * kind 23 creates the instance through T8.v_2, kind 24 builds an empty EnumSet, and any other
 * kind calls target as a no-argument constructor.
 */
fun TaggedDelegate.K(): Any? {
    return when (kind) {
        23 -> {
            val rawType = target as Class<*>
            try {
                T8.v_2.a.a(rawType)
            } catch (e: Exception) {
                throw RuntimeException(
                    "Unable to create instance of $rawType. Registering an InstanceCreator " +
                    "or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e
                )
            }
        }
        24 -> {
            val targetType = target as Type
            // Only a parameterized type whose argument is a Class is accepted; EnumSet<Color>
            // gives noneOf(Color).
            if (targetType !is ParameterizedType) {
                throw R8.o_2("Invalid EnumSet type: $targetType", 2)
            }
            val elementType = targetType.actualTypeArguments[0]
            if (elementType !is Class<*>) {
                throw R8.o_2("Invalid EnumSet type: $targetType", 2)
            }
            EnumSet.noneOf(elementType as Class<Nothing>)
        }
        else -> {
            val constructor = target as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '${W8.c_2.b(constructor)}' with no args", e
                )
            } catch (e: InvocationTargetException) {
                // The cause is passed on so that the constructor's own exception is reported,
                // not the reflective wrapper.
                throw RuntimeException(
                    "Failed to invoke constructor '${W8.c_2.b(constructor)}' with no args", e.cause
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.10). " +
                    "Certain ReflectionAccessFilter features require Java >= 9 to work correctly. " +
                    "If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e
                )
            }
        }
    }
}

fun TaggedDelegate.N(descriptor: Ua.I, data: Any?): Any? = O(descriptor, data)

fun TaggedDelegate.O(u: Ra.s_2, proto: Any?): Any? =
    La.A_2(target as La.y_2, u)

fun TaggedDelegate.P(e_: Ra.e_2, d_proto: Any?): Any? = null

fun TaggedDelegate.g(descriptor: Ra.i_2, data: Any?): Any? = O(descriptor, data)

fun TaggedDelegate.i(descriptor: Ra.E_2, data: Any?): Any? = null

fun TaggedDelegate.j(descriptor: Ra.N_2, data: Any?): Any? = null

fun TaggedDelegate.n(descriptor: Fb.t_2, data: Any?): Any? = null

fun TaggedDelegate.t(v: Ua.J_2, proto: Any?): Any? = O(v, proto)

fun TaggedDelegate.x(descriptor: Ra.H_2, data: Any?): Any? = null

/**
 * The first Eb.d_2 fragment giving a non-null result wins, and other fragment types are
 * skipped.
 */
fun TaggedDelegate.z(t: qb.a_2): Db.c_2? {
    val packageFqName = t.g()
    for (fragment in C5.g.R(target as Ra.A_2, packageFqName) as ArrayList<Ra.z_2>) {
        if (fragment !is Eb.d_2) continue
        val nb = fragment.A.z(t) ?: continue
        return nb
    }
    return null
}

/**
 * Library code that stood in TaggedDelegate: a media loader group's position queries (M6.s_2), a
 * content-info builder (O.d_2) with the constructor that holds it, and a Play services result
 * callback (r7.e_2). No part of the app creates or calls them; they are kept here, out of the
 * build, because they need library internals that the tree lacks.
 */
fun taggedDelegateOf(data: ClipData, source: Int) = TaggedDelegate(B.D_2.d(data, source), 13)

fun TaggedDelegate.B(): Long {
    var min = Long.MAX_VALUE
    // Children returning Long.MIN_VALUE are ignored. If every child does, Long.MIN_VALUE is
    // returned. For example, {MIN_VALUE, 500, 200} gives 200.
    for (elem in target as Array<M6.s_2>) {
        val x = elem.B()
        if (x != Long.MIN_VALUE) min = minOf(min, x)
    }
    return if (min == Long.MAX_VALUE) Long.MIN_VALUE else min
}

fun TaggedDelegate.E(uri: Uri) {
    B.D_2.j(target as ContentInfo.Builder, uri)
}

/**
 * The loop repeats while any child advanced, because that can lower the overall next position
 * and bring other children into range. It stops once every child reports Long.MIN_VALUE.
 */
fun TaggedDelegate.L(positionUs: Long): Boolean {
    var didSeek = false
    do {
        val nextLoadPositionUs = q()
        if (nextLoadPositionUs == Long.MIN_VALUE) break
        var targetPos = nextLoadPositionUs
        var seeked = false
        for (child in target as Array<M6.s_2>) {
            val childNextUs = child.q()
            // A child is asked to continue only if it sits at the current minimum or is
            // already at or behind positionUs.
            if (childNextUs == targetPos || (childNextUs != Long.MIN_VALUE && childNextUs <= positionUs)) {
                seeked = seeked or child.L(positionUs)
            }
        }
        didSeek = didSeek or seeked
    } while (seeked)
    return didSeek
}

/**
 * Success completes the task. A failed status carrying u is wrapped in q7.k_2, otherwise in
 * q7.d_2.
 */
fun TaggedDelegate.M(result: v7.a_2) {
    val status = (result as S7.g).s
    val taskSource = target as d8.h_2
    if (status.u0()) {
        taskSource.c(S7.f_2())
    } else {
        if (status.u != null) {
            taskSource.b(q7.k_2(status))
        } else {
            taskSource.b(q7.d_2(status))
        }
    }
}

fun TaggedDelegate.Q(value: Int) {
    B.D_2.i(target as ContentInfo.Builder, value)
}

fun TaggedDelegate.e(): O.g {
    return O.g(U5.d_2((target as ContentInfo.Builder).build()))
}

fun TaggedDelegate.o(list: Bundle?) {
    B.D_2.k(target as ContentInfo.Builder, list)
}

/**
 * Same rule as B(): the minimum over the children that are not finished, or Long.MIN_VALUE
 * when none remain.
 */
fun TaggedDelegate.q(): Long {
    var min = Long.MAX_VALUE
    for (elem in target as Array<M6.s_2>) {
        val x = elem.q()
        if (x != Long.MIN_VALUE) min = minOf(min, x)
    }
    return if (min == Long.MAX_VALUE) Long.MIN_VALUE else min
}

/**
 * Queued callbacks run once and the queue is cleared, so callbacks added later are not
 * replayed.
 */
fun TaggedDelegate.onDelegateCreated(t: B5.j_2) {
    val it = target as Db.j_2
    it.t = t
    for (c_ in it.v as LinkedList<C7.f_2>) {
        c_.b()
    }
    (it.v as LinkedList<*>).clear()
    it.u = null
}

/**
 * The error is delivered as a value, followed by completion. If delivery throws, that error
 * goes to a(). If a() throws too, both errors are combined and passed to P5.a_2.E, and
 * completion is skipped.
 */
fun TaggedDelegate.a(e: Throwable) {
    val observer = target as P9.k_2
    try {
        observer.d(Result.error<Any>(e))
    } catch (e2: Throwable) {
        try {
            observer.a(e2)
        } catch (e3: Throwable) {
            U7.c_2.L(e3)
            P5.a_2.E(T9.b_2(e2, e3))
        }
        return
    }
    observer.b()
}

fun TaggedDelegate.b() {
    (target as P9.k_2).b()
}

fun TaggedDelegate.c(disposable: S9.c_2) {
    (target as P9.k_2).c(disposable)
}

/**
 * Responses are wrapped in Result.response so that failures arrive as values.
 */
fun TaggedDelegate.d(o: Any?) {
    (target as P9.k_2).d(Result.response(o as Response<Any?>))
}

/**
 * The receiver is optional, but the activity always finishes.
 */
fun TaggedDelegate.onActivityResult(result: ActivityResult) {
    val activity = target as ProxyBillingActivityV2
    val data = result.data
    val responseCode = com.google.android.gms.internal.play_billing.o_2.b(data, "ProxyBillingActivityV2").b
    val receiver = activity.u
    if (receiver != null) {
        receiver.send(responseCode, if (data == null) null else data.extras)
    }
    val resultCode = result.resultCode
    activity.finish()
}

fun TaggedDelegate.n0(factory: V0.x_2): V0.q_2 {
    return when (kind) {
        26 -> V0.b_2(target as AssetManager, 0, this)
        else -> V0.E_2(this)
    }
}

fun TaggedDelegate.p(uri: Uri): P0.e_2 {
    return P0.a_2(target as ContentResolver, uri, 1)
}

fun TaggedDelegate.w(manager: AssetManager, s: String): P0.e_2 {
    return P0.k_2(manager, s, 0)
}

/**
 * A null bundle is replaced with an empty one, unlike getUri, which passes null through.
 */
fun taggedDelegateOf(bundle: Bundle?, key: String?) = TaggedDelegate(H5.k_2.d(bundle ?: Bundle(), key), 0)

fun taggedDelegateOf() = TaggedDelegate(HashSet<Any?>(), 19)

fun taggedDelegateOf(context: Context, listener: GestureDetector.OnGestureListener) = TaggedDelegate(m7.i_2(context, listener), 14)

/** The static helpers that stood in TaggedDelegate's companion (a bundle URI read, accessibility collection info). */
object TaggedDelegateStatics {
    @JvmStatic
    fun getUri(bundle: Bundle?, key: String?): Uri? {
        // When M5.a_2.b reports this class, null is returned without reading the bundle. Any
        // Throwable is passed to M5.a_2.a and turned into null.
        if (M5.a_2.b(TaggedDelegate::class.java)) {
            return null
        }
        return try {
            H5.k_2.d(bundle, key)
        } catch (e: Throwable) {
            M5.a_2.a(e, TaggedDelegate::class.java)
            null
        }
    }

    @JvmStatic
    fun obtainCollectionInfo(rowCount: Int, columnCount: Int, selectionMode: Int): TaggedDelegate {
        return TaggedDelegate(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 16)
    }
}

/**
 * Jobs that stood in TaggedDelegate for another version's screens and services: a download queue's
 * request retry, a socket client's sign-in and keep-alive messages, a connection manager's
 * failure, and the memoir screens' playlist download callbacks. Nothing in the app creates a
 * TaggedDelegate for these and the tree lacks those classes, so they stay out of the build.
 */
@Suppress("UNCHECKED_CAST")
abstract class TaggedDelegateOtherVersionParts(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : DownloadCallback, SocketListener {

    /**
     * retryCount values 0, 1 and 2 lead to a retry. A retry returns early, so progress, the active
     * map and processNext are left untouched.
     */
    fun onRequestFinished(request: DownloadRequest, errorCode: Int) {
        val driver = target as DownloadQueue
        // A failed request is retried up to three times before it is reported
        if (errorCode != 0) {
            val tryCount = request.retryCount
            if (tryCount < 3) {
                request.retryCount = tryCount + 1
                Thread(B5.b_2(request, 7)).start()
                return
            }
        }
        if (driver.progress as DownloadProgress? != null) {
            // remaining drops once per entry, and the listener is updated once per entry.
            for (entry in request.entries as ArrayList<DownloadEntry>) {
                val t = driver.progress as DownloadProgress
                t.remaining--
                if (errorCode != 0) {
                    t.failedEntries.add(entry)
                }
                val listener = t.listener
                if (listener != null) {
                    listener.onUpdate(t.taskId, t.getState())
                }
            }
        }
        (driver.activeRequests as ConcurrentHashMap<Any?, Any?>).remove(request.key)
        if (driver.autoNext) {
            driver.processNext()
        }
    }

    /**
     * Text that does not parse to a map, or has no command, is ignored. keep_alive stops here
     * without notifying. Every other command, including a failed sign_in, is passed on with code
     * 4.
     */
    fun onMessage(s: String?) {
        val loader = target as SocketClient
        val result = JsonParser.parseMap(s) as HashMap<*, *>?
        if (result != null) {
            val s2 = result["command"] as String?
            if (s2 != null) {
                if (s2 == "sign_in") {
                    if ((result["code"] as Int) == 0) {
                        loader.signedIn = true
                        val clientId = result["client_id"] as String?
                        if (clientId != null && clientId.isNotEmpty()) {
                            loader.clientId = clientId
                        }
                        if (!loader.skipVerification) {
                            val saltMode = result["init"] as Int?
                            val deviceId = result["device_id"] as String?
                            val salt = result["salt"] as String?
                            val mDeviceId = loader.expectedDeviceId
                            // A device id that differs, compared without case, closes and
                            // reconnects without notifying anyone. An empty expected id skips this
                            // check.
                            if (mDeviceId != null && mDeviceId.length > 0 &&
                                !loader.expectedDeviceId.equals(deviceId, ignoreCase = true)
                            ) {
                                loader.close()
                                loader.reconnect()
                                return
                            }
                            // Only an init of 0 selects initKey. A missing or different init uses
                            // accessKey.
                            val saltString = if (saltMode != null && saltMode == 0)
                                loader.initKey + salt
                            else
                                loader.accessKey + salt

                            loader.localCid = if (result["local_cid"] == null) -1 else (result["local_cid"] as Int)

                            val mLocalMuid = s.e_2.d(deviceId, "-")
                            var hash: String?
                            try {
                                val messageDigest = MessageDigest.getInstance("SHA-1")
                                messageDigest.reset()
                                val byteData = messageDigest.digest(saltString.toByteArray(charset("UTF-8")))
                                val hexString = StringBuffer()
                                for (index in byteData.indices) {
                                    // A Byte formatted with %02x is treated as unsigned, so each
                                    // byte yields exactly two hex digits. The 20-byte SHA-1 digest
                                    // becomes 40 characters.
                                    hexString.append(String.format("%02x", byteData[index]))
                                }
                                hash = hexString.toString()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                hash = null
                            }
                            loader.localMuid = mLocalMuid.append(hash).toString()
                            loader.deviceId = deviceId
                        }
                        loader.notifyListeners(5, result["message"] as String?)
                        val mKeepAlive = loader.keepAlive
                        if (mKeepAlive) {
                            val timer = Timer()
                            loader.keepAliveTimer = timer
                            val timerTask = ScheduledTask(loader, 1)
                            // The first keep-alive fires after 30 s and then every 30 s.
                            timer.schedule(timerTask, 30000L, 30000L)
                        }
                    }
                } else if (s2 == "keep_alive") {
                    return
                }
                loader.notifyListeners(4, result)
            }
        }
    }

    /**
     * postValue is used so this can run off the main thread. Kinds other than 6 also clear
     * isDownloadRunning.
     */
    override fun onError() {
        when (kind) {
            6 -> {
                Logger.log(1, "processDownload : onError", null)
                val fragment = target as MemoirFragment
                fragment.getViewModel().downloadDone = true
                fragment.getViewModel().downloadInProgress.postValue(java.lang.Boolean.FALSE)
            }
            else -> {
                Logger.log(1, "processDownload : onError", null)
                val fragment = target as MemoirPlayerFragment
                fragment.getViewModel().downloadDone = true
                fragment.getViewModel().isDownloadRunning = false
                fragment.getViewModel().downloadInProgress.postValue(java.lang.Boolean.FALSE)
            }
        }
    }

    /**
     * When the socket was closed by the user, the clients are not notified and keep their flags.
     */
    override fun onFailure(e: Exception) {
        val manager = target as ConnectionManager
        manager.webSocket = null
        if (!manager.closedByUser) {
            for (entry in manager.clients.values as Collection<ClientEntry>) {
                val client = entry.client
                client.notifyListeners(3, "onDisconnect")
                client.connected = false
                client.connecting = false
            }
        }
    }

    /**
     * Tasks are keyed deviceId_eventId, and the Memoir/ts directory is created before the download
     * starts.
     */
    override fun onPrepared(sourceType: DownloadItem) {
        when (kind) {
            6 -> {
                val target = target as MemoirFragment
                target.getEventId()
                val trackInfo = DownloadTaskBuilder()
                trackInfo.deviceId = target.getDeviceId()
                trackInfo.eventId = target.getEventId()
                target.getEventId()
                trackInfo.items = qa.h_2.P(arrayOf(sourceType))

                DownloadManager.getInstance()
                FileUtils.mkdirs(FileUtils.join(DownloadTaskBuilder.baseDir, "Memoir/ts"))
                target.downloadTask = trackInfo.build()
                DownloadManager.getInstance().tasks.put(trackInfo.deviceId + "_" + trackInfo.eventId, trackInfo)

                val instance = DownloadManager.getInstance()
                val sessionId = target.downloadTask
                val transferListener = target.T()
                val lbTag = target.getDeviceId()
                instance.start(sessionId, "", transferListener, NameUtils.buildName(target.getEventId(), lbTag))
                DownloadManager.getInstance().register(target.downloadTask)
                DownloadManager.getInstance().setListener(target.downloadTask, MemoirDownloadListener(target, 0))
            }
            else -> {
                val target = target as MemoirPlayerFragment
                target.getEventId()
                val trackInfo = DownloadTaskBuilder()
                trackInfo.deviceId = target.getDeviceId()
                trackInfo.eventId = target.getEventId()
                target.getEventId()
                trackInfo.items = qa.h_2.P(arrayOf(sourceType))

                DownloadManager.getInstance()
                FileUtils.mkdirs(FileUtils.join(DownloadTaskBuilder.baseDir, "Memoir/ts"))
                target.downloadTask = trackInfo.build()
                DownloadManager.getInstance().tasks.put(trackInfo.deviceId + "_" + trackInfo.eventId, trackInfo)

                val sessionId = target.downloadTask
                // This branch starts only when build returned a task. The name passed is the
                // selected device's name, or empty when there is none.
                if (sessionId != null) {
                    val instance = DownloadManager.getInstance()
                    val device = target.getViewModel().selectedDevice
                    val deviceId = (if (device == null) null else target.getViewModel().getDeviceName(device)) ?: ""
                    val transferListener = target.T()
                    val lbTag = target.getDeviceId()
                    instance.start(sessionId, deviceId, transferListener, NameUtils.buildName(target.getEventId(), lbTag))
                    DownloadManager.getInstance().register(sessionId)
                    val manager = DownloadManager.getInstance()
                    val listener = MemoirDownloadListener(target, 1)
                    manager.listeners.put(DownloadManager.keyOf(sessionId), listener)
                }
            }
        }
    }

}
