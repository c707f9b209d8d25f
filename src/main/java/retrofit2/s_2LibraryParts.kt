package retrofit2

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Rect
import android.media.MediaCodec
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import async.Connection
import async.LineCallback
import availability.AvailabilityCheck
import checks.Checks
import connect.ConnectCallback
import display.DisplayModeCallback
import display.DisplayModeListener
import display.DisplayModeSettings
import hardware.ProductType
import host.EnableStateListener
import insets.InsetsDispatcher
import insets.InsetsListener
import insets.ViewInsets
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import layout.ConstraintEntry
import layout.ConstraintGroup
import layout.CustomAttributes
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import proxy.HandshakeState
import text.Strings

/**
 * The library callbacks merged by R8 into ContactPermissionListener (an OkHttp response callback, AndroidAsync proxy
 * handshake lines, ViewPager window insets, a toString helper, Play services availability, a
 * MediaCodec crypto pattern and ConstraintLayout state parsing) and another version's day/night
 * mode and enable-flag answers. Nothing in the app creates a ContactPermissionListener of these kinds and the tree lacks
 * the classes they need, so they stay out of the build.
 */
// Shared implementation of several callbacks; kind selects which one an instance serves.
class s_2LibraryParts : Callback, LineCallback, InsetsListener, DisplayModeCallback {

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(second: Any?, kind: Int, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * kind 3 builds a toString result. second is checked here so the second!! in toString can rely
     * on it, and first starts as an empty list that addPair fills.
     */
    constructor(second: Any?) {
        kind = 3
        Checks.notNull(second)
        this.second = second
        first = ArrayList<String>()
    }

    constructor() {
        kind = 4
        val availability = AvailabilityCheck.instance
        first = SparseIntArray()
        second = availability
    }

    constructor(call: com.google.android.gms.internal.measurement.u_2) {
        kind = 1
        second = call
    }

    /**
     * kind 10 pairs the CryptoInfo with a Pattern of 0 encrypted and 0 skipped blocks.
     */
    constructor(cryptoInfo: MediaCodec.CryptoInfo) {
        kind = 10
        first = cryptoInfo
        second = MediaCodec.CryptoInfo.Pattern(0, 0)
    }

    /**
     * kind 2 keeps one Rect for working values that every onApplyInsets call overwrites, so calls
     * must not overlap.
     */
    constructor(pager: ViewPager) {
        kind = 2
        second = pager
        first = Rect()
    }

    var first: Any? = null
    var second: Any? = null
    val kind: Int

    /**
     * Only works once first holds the ArrayList set by the kind 3 constructor. addPair(5, "count")
     * appends "count=5", and a null node appends "count=null".
     */
    fun addPair(node: Any?, name: String) {
        val pair = Strings.join(name, "=", node.toString())
        (first as ArrayList<String>).add(pair)
    }

    /**
     * For kind 3 with pairs "a=1" and "b=2", the result is "<simple class name of second>{a=1,
     * b=2}". With no pairs it is "<name>{}". Every other kind uses the default toString.
     */
    override fun toString(): String {
        return when (kind) {
            3 -> {
                val builder = StringBuilder(100)
                builder.append(second!!::class.java.simpleName)
                builder.append('{')
                val pairs = first as ArrayList<String>
                val size = pairs.size
                for (i in 0 until size) {
                    builder.append(pairs[i])
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                }
                builder.append('}').toString()
            }
            else -> {
                super.toString()
            }
        }
    }


    /**
     * Insets that the pager itself consumes are returned unchanged and never reach the children.
     */
    override fun onApplyInsets(v: View, originalInsets: ViewInsets): ViewInsets {
        val insets = InsetsDispatcher.applyToView(v, originalInsets)
        if (insets.state.isConsumed()) {
            return insets
        }
        val leftInset = insets.left()
        val padding = first as android.graphics.Rect
        padding.left = leftInset
        padding.top = insets.top()
        padding.right = insets.right()
        padding.bottom = insets.bottom()
        val viewGroup: ViewGroup = second as ViewPager
        val childCount = viewGroup.childCount
        // Each side ends as the smallest value the pager or any child reports. If the pager gives
        // left 24 and its children report 24 and 0, the result's left is 0.
        for (i in 0 until childCount) {
            val dispatchedInsets = InsetsDispatcher.dispatchToChild(viewGroup.getChildAt(i), insets)
            padding.left = Math.min(dispatchedInsets.left(), padding.left)
            padding.top = Math.min(dispatchedInsets.top(), padding.top)
            padding.right = Math.min(dispatchedInsets.right(), padding.right)
            padding.bottom = Math.min(dispatchedInsets.bottom(), padding.bottom)
        }
        return insets.replaceInsets(padding.left, padding.top, padding.right, padding.bottom)
    }

    override fun onPopupWindowListener(status: HashMap<String, String>?) {
        val code = if (status != null) {
            val frag = second as DisplayModeSettings
            // ALPHA products report the mode under "DayNightMode", all others under "mode". A null
            // map gives -1 without reading second.
            val mode = if (frag.productType == ProductType.ALPHA) {
                status["DayNightMode"]
            } else {
                status["mode"]
            }
            DisplayModeSettings.parseMode(frag, mode)
        } else {
            -1
        }
        val listen = first as DisplayModeListener?
        listen?.onModeChanged(code)
    }

    /**
     * first stays null until the status line arrives, so the first line seen is taken as the
     * status line and every later line as a header.
     */
    override fun onLine(line: String) {
        val call = second as com.google.android.gms.internal.measurement.u_2
        val session = call.u as HandshakeState
        val response = session.data
        response.request.logLine(line)
        val state = first as String?
        val sessionCallback = call.u as HandshakeState
        val callback = call.t as Connection
        if (state == null) {
            first = line.trim { it <= ' ' }
            // This accepts a status line such as "HTTP/1.1 200 Connection established", and
            // rejects one such as "HTTP/1.1 407 ...".
            if (!(first as String).matches("HTTP/1.\\d 2\\d\\d .*".toRegex())) {
                // The listeners are detached before the callback runs, so no further lines arrive
                // after the result is reported.
                callback.setDataListener(null)
                callback.setEndListener(null)
                sessionCallback.callback.onConnected(IOException("non 2xx status line: " + first as String?), callback)
            }
        } else if (TextUtils.isEmpty(line.trim { it <= ' ' })) {
            callback.setDataListener(null)
            callback.setEndListener(null)
            sessionCallback.middleware.handshake(call.t as Connection, sessionCallback.data, sessionCallback.uri, sessionCallback.port, sessionCallback.callback as ConnectCallback)
        }
    }

    /**
     * "1" or "yes" gives 1, and "0" or "no" gives 0, with case ignored for the words. A missing,
     * blank or unknown value gives -1. Only the blank check trims, so " 1" gives -1.
     */
    fun applyEnableFlag(map: HashMap<String, String>?) {
        val res = if (map == null) -1 else {
            val mode = map["enable"]
            if (mode == null || mode.trim { it <= ' ' } == "") {
                -1
            } else if (mode == "1" || mode.equals("yes", ignoreCase = true)) {
                1
            } else if (mode == "0" || mode.equals("no", ignoreCase = true)) {
                0
            } else {
                -1
            }
        }
        (first as EnableStateListener?)?.onEnableState(res)
    }

    /**
     * Anything thrown by the failure handler is caught here, so it never escapes into OkHttp's
     * callback thread.
     */
    override fun onFailure(call: Call, e: IOException) {
        try {
            (first as e_2).w(second as w_2, e)
        } catch (t: Throwable) {
            Z_2.o(t)
            t.printStackTrace()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val responseCallback = first as e_2
        val delegate = second as w_2
        val parsed: P_2
        // If converting the response throws, the error goes to the failure handler and q is never
        // called. Each handler's throwables are caught separately.
        parsed = try {
            delegate.c(response)
        } catch (e: Throwable) {
            Z_2.o(e)
            try {
                responseCallback.w(delegate, e)
            } catch (t2: Throwable) {
                Z_2.o(t2)
                t2.printStackTrace()
            }
            return
        }
        try {
            responseCallback.q(delegate, parsed)
        } catch (error: Throwable) {
            Z_2.o(error)
            error.printStackTrace()
        }
    }

    /**
     * The first "id" attribute decides the key, and the method returns after handling it. With no
     * id attribute, nothing is stored.
     */
    fun parseConstraintStates(context: Context, parser: XmlResourceParser) {
        var constraintStateIndex = ConstraintGroup()
        val count = parser.attributeCount
        for (i in 0 until count) {
            val attribute = parser.getAttributeName(i)
            val value = parser.getAttributeValue(i)
            if (attribute == null || value == null) {
                continue
            }
            if ("id" == attribute) {
                var stateID = -1
                if (value.contains("/")) {
                    val idName = value.substring(value.indexOf('/') + 1)
                    stateID = context.resources.getIdentifier(idName, "id", context.packageName)
                }
                // When the value has no "/", its first character is dropped and the rest is
                // parsed, so "x5" gives 5. A non-numeric remainder throws NumberFormatException
                // out of this method. A one-character value keeps -1 as the key.
                if (stateID == -1) {
                    if (value.length > 1) {
                        stateID = Integer.parseInt(value.substring(1))
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id")
                    }
                }
                try {

                    var eventType = parser.eventType
                    var constraint: ConstraintEntry? = null

                    // Parsing continues from the parser's current position and stops at the
                    // closing ConstraintSet tag or at the end of the document.
                    loop@ while (eventType != XmlPullParser.END_DOCUMENT) {
                        when (eventType) {
                            XmlPullParser.START_DOCUMENT -> {
                                parser.name
                            }

                            XmlPullParser.START_TAG -> {
                                when (parser.name) {
                                    "Constraint" -> {
                                        constraint = ConstraintGroup.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                    }
                                    "Guideline" -> {
                                        constraint = ConstraintGroup.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                        constraint!!.layout.isGuideline = true
                                    }
                                    "Barrier" -> {
                                        constraint = ConstraintGroup.fillFromAttributes(context, Xml.asAttributeSet(parser), false)
                                        constraint!!.layout.helperType = 1
                                    }
                                    "CustomAttribute", "CustomMethod" -> {
                                        // Child tags need an open Constraint, Guideline, Barrier
                                        // or ConstraintOverride. This RuntimeException is not
                                        // caught by the handlers below.
                                        if (constraint == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                        }
                                        CustomAttributes.parse(context, parser, constraint!!.customAttributes)
                                    }
                                    "ConstraintOverride" -> {
                                        constraint = ConstraintGroup.fillFromAttributes(context, Xml.asAttributeSet(parser), true)
                                    }
                                    "Motion" -> {
                                        if (constraint == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                        }
                                        constraint!!.motion.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "PropertySet" -> {
                                        if (constraint == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                        }
                                        constraint!!.propertySet.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "Transform" -> {
                                        if (constraint == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                        }
                                        constraint!!.transform.load(context, Xml.asAttributeSet(parser))
                                    }
                                    "Layout" -> {
                                        if (constraint == null) {
                                            throw RuntimeException("XML parser error must be within a Constraint " + parser.lineNumber)
                                        }
                                        constraint!!.layout.load(context, Xml.asAttributeSet(parser))
                                    }
                                    else -> {
                                    }
                                }
                            }

                            XmlPullParser.END_TAG -> {
                                // Locale.ROOT keeps locale-specific case rules from changing the
                                // tag match.
                                when (parser.name.lowercase(Locale.ROOT)) {
                                    "constraintset" -> break@loop
                                    "constraint", "guideline", "constraintoverride" -> {
                                        // Entries are keyed by viewId, so a later entry for the
                                        // same view replaces the earlier one.
                                        constraintStateIndex.constraints[constraint!!.viewId] = constraint
                                        constraint = null
                                    }
                                }
                            }
                        }

                        eventType = parser.next()
                    }
                } catch (e: XmlPullParserException) {
                    // After a parse or read error, the entries collected so far are still stored
                    // under stateID.
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                (second as SparseArray<ConstraintGroup>).put(stateID, constraintStateIndex)
                return
            }
        }
    }
}
