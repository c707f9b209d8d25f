package app.auth

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.security.keystore.KeyGenParameterSpec
import android.view.View
import android.widget.ListAdapter
import android.widget.ListView
import androidx.biometric.x_2
import androidx.recyclerview.widget.RecyclerView
import app.color.ColorCompositor
import app.decor.LayoutHelper
import app.dimension.MarginCalculator
import app.header.StickyHeaderAdapter
import app.recycler.ItemAdapter
import app.recycler.ItemLayoutParams
import app.sheet.BottomSheetDialog
import app.spinner.OnItemSelectListener
import app.support.Backports
import app.text.TextJoiner
import app.transport.EncodedPayload
import app.transport.TransportEvent
import app.util.Checks
import app.widget.DrawableLoader
import app.widget.DrawableStates
import app.widget.ThemeColors
import app.widget.TintFilters
import com.google.android.gms.internal.firebase_auth_api.B5_2
import com.google.android.gms.internal.firebase_auth_api.C2_2
import com.google.android.gms.internal.firebase_auth_api.E0_2
import com.google.android.gms.internal.firebase_auth_api.F0_2
import com.google.android.gms.internal.firebase_auth_api.T1
import com.google.android.gms.internal.firebase_auth_api.V1_2
import com.google.android.gms.internal.firebase_auth_api.W_2
import com.google.android.gms.internal.firebase_auth_api.Y1_2
import com.google.android.gms.internal.firebase_auth_api.Z_2
import com.google.android.gms.internal.firebase_auth_api.e_2
import com.google.android.gms.internal.firebase_auth_api.k0_2
import com.google.android.gms.internal.firebase_auth_api.n0_2
import com.google.android.gms.internal.firebase_auth_api.n_2
import com.google.android.gms.internal.firebase_auth_api.v5_2
import com.google.firebase.auth.ActionCodeSettings
import com.tiper.MaterialSpinner
import java.io.CharConversionException
import java.io.FileNotFoundException
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStoreException
import java.security.ProviderException
import javax.crypto.KeyGenerator
import org.json.JSONException
import org.json.JSONObject

/**
 * Library roles that R8 merged into AuthDialogHelper: a MaterialSpinner bottom-sheet popup, a
 * Firebase Auth action-code request, a Datatransport event builder, a sticky-header decoration,
 * AppCompat's tint tables and drawables, and a Tink keyset manager with its master key. Nothing in
 * the app creates a holder of these kinds (the app only uses it as the time picker's view holder);
 * the members stand here as they were, out of the build, because the tree lacks those libraries'
 * internals.
 */
class AuthDialogHelperLibraryParts : SpinnerPopup, e4_2 {
    /**
     * Maps the numeric request type to its name. 1, 4, 6 and 7 are known, and anything else, 0
     * included, becomes the unset name, which zza turns back into 0.
     */
    constructor(requestType: Int) {
        kind = 4
        first = when (requestType) {
            1 -> "PASSWORD_RESET"
            4 -> "VERIFY_EMAIL"
            6 -> "EMAIL_SIGNIN"
            7 -> "VERIFY_AND_CHANGE_EMAIL"
            else -> "REQUEST_TYPE_UNSET_ENUM_VALUE"
        }
    }

    /**
     * settings must be non-null here. email and tenantId start null, so zza leaves them out until
     * they are set.
     */
    constructor(newEmail: String?, idToken: String?, settings: ActionCodeSettings?) {
        kind = 4
        first = "VERIFY_AND_CHANGE_EMAIL"
        Checks.checkNotNull(settings)
        fifth = settings
        second = null
        third = newEmail
        fourth = idToken
        sixth = null
    }

    /**
     * The two Rects are scratch space: findSnapView overwrites fifth with header margins for every
     * child it checks instead of allocating a new Rect.
     */
    constructor(adapter: StickyHeaderAdapter?, headerProvider: x_2?, orientation: LayoutHelper?, margins: MarginCalculator?) {
        kind = 7
        fifth = Rect()
        sixth = Rect()
        first = adapter
        third = headerProvider
        second = orientation
        fourth = margins
    }

    /**
     * getTintList searches these tables with containsId.
     */
    constructor() {
        kind = 5
        first = intArrayOf(2131230807, 2131230805, 2131230731)
        second = intArrayOf(2131230755, 2131230790, 2131230762, 2131230757, 2131230758, 2131230761, 2131230760)
        third = intArrayOf(2131230804, 2131230806, 2131230748, 2131230800, 2131230801, 2131230802, 2131230803)
        fourth = intArrayOf(2131230780, 2131230746, 2131230779)
        fifth = intArrayOf(2131230798, 2131230808)
        sixth = intArrayOf(2131230734, 2131230740, 2131230735, 2131230741)
    }

    /**
     * Spinner popup: the adapter, listener and open dialog go into second, third and first once
     * they are set.
     */
    constructor(spinner: MaterialSpinner?, context: Context, prompt: String?) {
        kind = 0
        sixth = spinner
        fourth = context
        fifth = prompt
    }

    /**
     * False until show has created a dialog, and again after that dialog is dismissed.
     */
    override fun isShowing(): Boolean {
        val dialog = first as BottomSheetDialog?
        if (dialog != null) {
            if (dialog.isShowing) return true
        }
        return false
    }

    override fun setTitle(title: CharSequence?) {
        fifth = title
    }

    override fun setAdapter(adapter: ListAdapter?) {
        second = adapter
    }

    /**
     * sixth must already hold a mutable map. Otherwise this throws with the property name
     * "autoMetadata" instead of a cast error.
     */
    @Suppress("UNCHECKED_CAST")
    fun putMetadata(key: String, value: String) {
        val metadata = sixth as MutableMap<String, String>?
            ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        metadata[key] = value
    }

    override fun dismiss() {
        (first as BottomSheetDialog?)?.dismiss()
    }

    override fun getTitle(): CharSequence? {
        return fifth as CharSequence?
    }

    /**
     * Every required property is checked before throwing, so one message names all that are
     * missing. For example, "Missing required properties: encodedPayload eventMillis" when only
     * those two are null. second is optional and may be null.
     */
    @Suppress("UNCHECKED_CAST")
    fun build(): TransportEvent {
        var missing = if ((first as String?) == null) " transportName" else ""
        if ((third as EncodedPayload?) == null) missing += " encodedPayload"
        if ((fourth as Long?) == null) missing = Backports.concat(missing, " eventMillis")
        if ((fifth as Long?) == null) missing = Backports.concat(missing, " uptimeMillis")
        if ((sixth as Map<String, String>?) == null) missing = Backports.concat(missing, " autoMetadata")
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return TransportEvent(
            first as String?,
            second as Int?,
            third as EncodedPayload?,
            fourth as Long?,
            fifth as Long?,
            sixth as Map<String, String>?
        )
    }

    override fun getItem(position: Int): Any? {
        return (second as ListAdapter?)?.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        return (second as ListAdapter?)?.getItemId(position) ?: -1L
    }

    /**
     * Does nothing until an adapter is set, and position is not used here.
     */
    override fun show(position: Int) {
        if ((second as ListAdapter?) == null) return
        val dialog = BottomSheetDialog(fourth as Context, 0)
        val title = fifth as CharSequence?
        if (title != null) dialog.setTitle(title)
        val listView = ListView(dialog.context)
        listView.adapter = second as ListAdapter
        listView.onItemClickListener = ListItemClickListener(listView, dialog, this)
        dialog.setContentView(listView)
        val spinner = sixth as MaterialSpinner
        // Copies the spinner's text direction and alignment so the list lines up the same way as
        // the spinner, for example in right-to-left layouts.
        listView.textDirection = spinner.textDirection
        listView.textAlignment = spinner.textAlignment
        dialog.setOnDismissListener(PopupDismissListener(this, 0))
        dialog.show()
        // Stored only after show, so isShowing and dismiss reach this dialog.
        first = dialog
    }

    override fun setListener(listener: OnItemSelectListener?) {
        third = listener
    }

    /**
     * Walks children from the visual start, the last child when the layout is reversed. Returns
     * the first child that is not under header, or whose leading edge lies beyond the header's far
     * edge plus padding and margins. Returns null when every child is covered.
     */
    fun findSnapView(parent: RecyclerView, header: View): View? {
        val reverse = LayoutHelper.isReverseLayout(parent)
        val step = if (reverse) -1 else 1
        var index = if (reverse) parent.childCount - 1 else 0
        while (index >= 0 && index <= parent.childCount - 1) {
            val child = parent.getChildAt(index)
            val orientation = LayoutHelper.getOrientation(parent)
            val layoutParams = child.layoutParams as ItemLayoutParams
            val margins = fifth as Rect
            // Header margins are recomputed into the shared Rect for each child.
            MarginCalculator.initMargins(margins, header)
            val position = RecyclerView.I(child)
            // A child with position -1, or whose header from third is a different view, is
            // returned at once without an edge check.
            if (position == -1 || (third as x_2).v(position, parent) !== header) {
                return child
            }
            // 1 is the vertical orientation
            if (orientation == 1) {
                val top = child.top - layoutParams.topMargin
                val padding = if (parent.layoutManager!!.y()) parent.paddingTop else 0
                // Example: header bottom 100, padding 8 and margins of 4 top and 4 bottom mean the
                // child's top minus its top margin must be at least 116.
                if (top >= header.bottom + padding + margins.bottom + margins.top) {
                    return child
                }
            } else {
                val left = child.left - layoutParams.leftMargin
                val padding = if (parent.layoutManager!!.y()) parent.paddingLeft else 0
                if (left >= header.right + padding + margins.right + margins.left) {
                    return child
                }
            }
            index += step
        }
        return null
    }

    /**
     * Returns null for any id that none of the branches knows. Specific ids are checked before the
     * tables, and 2131230792 and 2131230793 share the last lookup.
     */
    fun getTintList(context: Context, id: Int): ColorStateList? {
        if (id == 2131230751) {
            return android.support.v4.media.session.a_2.g(context, 2131099670)
        }
        if (id == 2131230797) {
            return android.support.v4.media.session.a_2.g(context, 2131099673)
        }
        if (id == 2131230796) {
            // A ColorStateList takes the first state set that matches, so disabled and checked
            // must come before the empty set that acts as the default.
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val normal = ThemeColors.getThemeAttrColorStateList(context, 2130968830)
            // A stateful theme list supplies the disabled and default colors. Otherwise the
            // disabled color is derived from the plain attribute.
            if (normal != null && normal.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE_SET
                colors[0] = normal.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE_SET
                colors[1] = ThemeColors.getThemeAttrColor(context, 2130968812)
                states[2] = ThemeColors.EMPTY_STATE_SET
                colors[2] = normal.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE_SET
                colors[0] = ThemeColors.getDisabledThemeAttrColor(context, 2130968830)
                states[1] = ThemeColors.CHECKED_STATE_SET
                colors[1] = ThemeColors.getThemeAttrColor(context, 2130968812)
                states[2] = ThemeColors.EMPTY_STATE_SET
                colors[2] = ThemeColors.getThemeAttrColor(context, 2130968830)
            }
            return ColorStateList(states, colors)
        }
        if (id == 2131230739) {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968811))
        }
        if (id == 2131230733) {
            return createColorStateList(context, 0)
        }
        if (id == 2131230738) {
            return createColorStateList(context, ThemeColors.getThemeAttrColor(context, 2130968809))
        }
        if (id != 2131230792 && id != 2131230793) {
            if (containsId(second as IntArray, id)) {
                return ThemeColors.getThemeAttrColorStateList(context, 2130968814)
            }
            if (containsId(fifth as IntArray, id)) {
                return android.support.v4.media.session.a_2.g(context, 2131099669)
            }
            if (containsId(sixth as IntArray, id)) {
                return android.support.v4.media.session.a_2.g(context, 2131099668)
            }
            if (id == 2131230789) {
                return android.support.v4.media.session.a_2.g(context, 2131099671)
            }
            return null
        }
        return android.support.v4.media.session.a_2.g(context, 2131099672)
    }

    /**
     * True when position starts a header group: it is at the edge (0, or the last item when
     * reversed), or its neighbor toward that edge has a different header id. Example, ids [5, 5,
     * 7] not reversed: 0 is true, 1 is false, 2 is true.
     */
    fun hasNewHeader(position: Int, reverse: Boolean): Boolean {
        val adapter = first as StickyHeaderAdapter?
        if (position < 0 || position >= (adapter as ItemAdapter<*>).itemCount) return false
        val headerId = adapter.getHeaderId(position)
        // A negative header id means the item has no header.
        if (headerId < 0L) return false
        val neighbor = (if (reverse) 1 else -1) + position
        val neighborId = if (neighbor >= 0 && neighbor < (adapter as ItemAdapter<*>).itemCount) {
            adapter.getHeaderId(neighbor)
        } else {
            -1L
        }
        val edge = if (reverse) (adapter as ItemAdapter<*>).itemCount - 1 else 0
        return !(position != edge && headerId == neighborId)
    }

    /**
     * Only prefix ordinals 1 to 4 are accepted, each kept as the same number, and anything else
     * throws. buildKeysetManager uses the result stored in fourth when no keyset can be read.
     */
    fun withKeyTemplate(template: T1) {
        val typeUrl = template.q()
        val value = template.p().n()
        val prefixType = Backports.ordinalOf(template.o())
        var outputPrefix = 1
        if (prefixType != 1) {
            outputPrefix = 2
            if (prefixType != 2) {
                outputPrefix = 3
                if (prefixType != 3) {
                    outputPrefix = 4
                    if (prefixType != 4) {
                        throw IllegalArgumentException("Unknown output prefix type")
                    }
                }
            }
        }
        fourth = W_2.a(typeUrl, value, outputPrefix)
    }

    fun withSharedPreferences(context: Context?, name: String?) {
        if (context == null) {
            throw IllegalArgumentException("need an Android context")
        }
        // readKeysetManager reads from sixth, and buildKeysetManager hands a newly made keyset to
        // first.
        sixth = n_2(5, context, name)
        first = n_2(6, context, name)
    }

    /**
     * Synchronized so two callers cannot both miss the stored keyset and each make a new one. The
     * master key is resolved first, only when second holds an alias, because readKeysetManager
     * reads it from third.
     */
    @Synchronized
    @Throws(IOException::class, GeneralSecurityException::class)
    fun buildKeysetManager(): E0_2 {
        if ((second as String?) != null) {
            third = readOrGenerateMasterKey()
        }
        var manager: Z_2
        try {
            manager = readKeysetManager()
        } catch (e: FileNotFoundException) {
            // A missing keyset is recreated only from the template set by withKeyTemplate. Without
            // that template the call fails.
            if ((fourth as W_2?) == null) {
                throw GeneralSecurityException("cannot read or generate keyset")
            }
            manager = Z_2(Y1_2.o())
            manager.b(fourth as W_2)
            manager.c(k0_2.a(manager.a().t as Y1_2).n().m())
            // With a master key, the new keyset goes to first together with it. Without one, only
            // the keyset is given to first.
            if ((third as n0_2?) != null) {
                manager.a().m(first as n_2, third as n0_2)
            } else {
                val handle = manager.a()
                (first as n_2).g(handle.t as Y1_2)
            }
        }
        // fifth keeps the manager for the E0_2 built from this.
        fifth = manager
        return E0_2(this)
    }

    /**
     * Returns the key under the alias in second. When none exists, it first generates an AES-256
     * GCM key with no padding in the Android keystore, and purpose 3 is encrypt plus decrypt.
     * Returns null when a new key cannot be made or loaded. A key that already existed but cannot
     * be loaded throws KeyStoreException instead.
     */
    @Throws(GeneralSecurityException::class)
    fun readOrGenerateMasterKey(): n0_2? {
        val keyStore = F0_2()
        val exists = keyStore.b(second as String?)
        if (!exists) {
            try {
                // The IllegalArgumentException below is not caught by the handlers here and
                // reaches the caller.
                val alias = second as String?
                if (F0_2().b(alias)) {
                    throw IllegalArgumentException(
                        "cannot generate a new key " + alias
                                + " because it already exists; please delete it with deleteKey() and try again"
                    )
                }
                val keyAlias = C2_2.a(alias)
                val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
                generator.init(
                    KeyGenParameterSpec.Builder(keyAlias, 3).setKeySize(256).setBlockModes("GCM")
                        .setEncryptionPaddings("NoPadding").build()
                )
                generator.generateKey()
            } catch (e: GeneralSecurityException) {
                return null
            } catch (e: ProviderException) {
                return null
            }
        }
        try {
            return keyStore.a(second as String?)
        } catch (e: GeneralSecurityException) {
            if (exists) {
                throw KeyStoreException(TextJoiner.join("the master key ", second as String?, " exists but is unusable"), e)
            }
            return null
        } catch (e: ProviderException) {
            if (exists) {
                throw KeyStoreException(TextJoiner.join("the master key ", second as String?, " exists but is unusable"), e)
            }
            return null
        }
    }

    @Throws(CharConversionException::class, FileNotFoundException::class, GeneralSecurityException::class)
    fun readKeysetManager(): Z_2 {
        val masterKey = third as n0_2?
        if (masterKey != null) {
            // An encrypted keyset that cannot be read falls back to the plain one below.
            try {
                val keyset = n_2.o(sixth as n_2?, masterKey).t as Y1_2
                val builder = keyset.h(5) as B5_2
                builder.a(keyset)
                return Z_2(builder as V1_2)
            } catch (e: e_2) {
            } catch (e: GeneralSecurityException) {
            }
        }
        // This plain read is used when there is no master key or the encrypted read failed. A
        // keyset whose m() is not positive is rejected as empty.
        val keyset = Y1_2.q((sixth as n_2).h(), v5_2.a())
        if (keyset.m() <= 0) {
            throw GeneralSecurityException("empty keyset")
        }
        val builder = keyset.h(5) as B5_2
        builder.a(keyset)
        return Z_2(builder as V1_2)
    }

    /**
     * requestType is written as a number in two steps: "VERIFY_AND_CHANGE_EMAIL" gives index 3 and
     * code 7, and an unknown name gives 0. Null fields are left out, and first must be non-null.
     */
    @Throws(JSONException::class)
    override fun zza(): String {
        val json = JSONObject()
        val requestType = first as String
        val index = when (requestType) {
            "PASSWORD_RESET" -> 0
            "VERIFY_EMAIL" -> 1
            "VERIFY_AND_CHANGE_EMAIL" -> 3
            "EMAIL_SIGNIN" -> 2
            else -> -1
        }
        val code = when (index) {
            0 -> 1
            1 -> 4
            2 -> 6
            3 -> 7
            else -> 0
        }
        json.put("requestType", code)
        val email = second as String?
        if (email != null) {
            json.put("email", email)
        }
        val newEmail = third as String?
        if (newEmail != null) {
            json.put("newEmail", newEmail)
        }
        val idToken = fourth as String?
        if (idToken != null) {
            json.put("idToken", idToken)
        }
        val settings = fifth as ActionCodeSettings?
        if (settings != null) {
            // These two booleans are written whenever settings is present, and the other settings
            // fields only when non-null.
            json.put("androidInstallApp", settings.getAndroidInstallApp())
            json.put("canHandleCodeInApp", settings.canHandleCodeInApp())
            if (settings.getUrl() != null) {
                json.put("continueUrl", settings.getUrl())
            }
            if (settings.getIOSBundle() != null) {
                json.put("iosBundleId", settings.getIOSBundle())
            }
            if (settings.zzd() != null) {
                json.put("iosAppStoreId", settings.zzd())
            }
            if (settings.getAndroidPackageName() != null) {
                json.put("androidPackageName", settings.getAndroidPackageName())
            }
            if (settings.getAndroidMinimumVersion() != null) {
                json.put("androidMinimumVersion", settings.getAndroidMinimumVersion())
            }
            if (settings.zzc() != null) {
                json.put("dynamicLinkDomain", settings.zzc())
            }
        }
        val tenantId = sixth as String?
        if (tenantId != null) {
            json.put("tenantId", tenantId)
        }
        return json.toString()
    }

    companion object {
        /**
         * Linear scan, and an empty array gives false.
         */
        @JvmStatic
        fun containsId(ids: IntArray, id: Int): Boolean {
            for (value in ids) {
                if (value == id) return true
            }

            return false
        }

        /**
         * States run disabled, pressed, focused, then default, in the order ColorStateList matches
         * them. Pressed and focused get the same composite of the highlight with baseColor.
         */
        @JvmStatic
        fun createColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeColors.getThemeAttrColor(context, 2130968813)
            colors[0] = ThemeColors.getDisabledThemeAttrColor(context, 2130968811)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeColors.DISABLED_STATE_SET
            states[1] = ThemeColors.PRESSED_STATE_SET
            val pressedColor = ColorCompositor.compositeColors(highlight, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE_SET
            val focusedColor = ColorCompositor.compositeColors(highlight, baseColor)
            states[3] = ThemeColors.EMPTY_STATE_SET
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        /**
         * Each drawable is reused when it is already a BitmapDrawable of exactly size by size.
         * Otherwise it is drawn into a new size-by-size bitmap. A null drawable from the loader
         * throws at the !!.
         */
        @JvmStatic
        fun createProgressDrawable(loader: DrawableLoader, context: Context, dimenId: Int): LayerDrawable {
            val size = context.resources.getDimensionPixelSize(dimenId)

            val starDrawable = loader.getDrawable(context, 2131230794)
            val secondaryDrawable = loader.getDrawable(context, 2131230795)

            val background: BitmapDrawable
            val progress: BitmapDrawable
            if (starDrawable is BitmapDrawable
                && starDrawable.intrinsicWidth == size && starDrawable.intrinsicHeight == size
            ) {
                background = starDrawable
                // progress gets its own BitmapDrawable on the same bitmap, so the repeat tile mode
                // set below does not change background.
                progress = BitmapDrawable(starDrawable.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                starDrawable!!.setBounds(0, 0, size, size)
                starDrawable.draw(canvas)
                background = BitmapDrawable(bitmap)
                progress = BitmapDrawable(bitmap)
            }

            // Repeating along X tiles the progress image across the layer's width.
            progress.setTileModeX(Shader.TileMode.REPEAT)

            val secondary: BitmapDrawable
            if (secondaryDrawable is BitmapDrawable
                && secondaryDrawable.intrinsicWidth == size && secondaryDrawable.intrinsicHeight == size
            ) {
                secondary = secondaryDrawable
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                secondaryDrawable!!.setBounds(0, 0, size, size)
                secondaryDrawable.draw(canvas)
                secondary = BitmapDrawable(bitmap)
            }

            // Layers are ordered background, secondary progress, progress, and given the matching
            // android ids that progress bars look up.
            val layers = LayerDrawable(arrayOf<Drawable>(background, secondary, progress))
            layers.setId(0, android.R.id.background)
            layers.setId(1, android.R.id.secondaryProgress)
            layers.setId(2, android.R.id.progress)

            return layers
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int) {
            val mode = TintFilters.DEFAULT_MODE
            val states = DrawableStates.STATE_SET
            // mutate so the color filter does not reach other drawables sharing the same state.
            drawable.mutate().colorFilter = TintFilters.createColorFilter(color, mode)
        }
    }
}
