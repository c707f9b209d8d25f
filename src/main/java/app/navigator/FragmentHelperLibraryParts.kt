package app.navigator

import android.content.ComponentCallbacks
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.a_2
import androidx.biometric.x_2
import androidx.fragment.app.BackStackRecord
import androidx.fragment.app.Fragment
import app.agreements.AgreementsFragment
import app.background3.SdCardVideoClipFragment
import app.device.storage.StorageFragment
import app.devicedetail.DeviceDetailFragment
import app.legal.TermsOfUseFragment
import app.model.root.RootMarker
import app.navigation.AutoGenRouter
import app.orientation.CloudClipPlayerFragment
import app.privacy.PrivacyPolicyFragment
import app.reflect.className
import app.subscription.SubscriptionDetailFragment
import app.subscription2.OffersFragment as SubscriptionOffersFragment
import app.support2.GraphRequestCallback
import app.support2.ScreenshotPolicy
import app.ui.base.BaseFragment
import app.util.collections.AccessToken2
import app.util.collections.AppContext
import app.util.collections.GraphRequest
import app.util.collections.RequestFactory
import capture.CaptureSource
import com.bumptech.glide.module.GlideModule
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.model.UiProduct
import app.dashboard.DashboardFragment
import di.KoinHolder
import event.filter.EventFilterFragment
import futures.Node
import futures.NodeRef
import futures.NodeUpdater
import members.MemberSignature
import names.FqName
import okio.Buffer
import okio.ByteString
import okio.Options
import overrides.Member
import reflection.AnnotatedSource
import reflection.Annotation2
import routing.RouteInfo
import signatures.FieldSignature
import signatures.MethodSignature
import ui.freetrial.FreeTrialFragment
import app.time.TimeUtils
import voiceassist.VoiceAssistPinFragment
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Locale
import kotlin.reflect.KClass

/**
 * Library code that stood in FragmentHelper (okio option tries, Glide module loading, Graph API
 * requests, Kotlin reflection helpers, Koin lookup and a node updater). No part of the app calls it;
 * it is kept here, out of the build, because it needs library internals that the tree lacks.
 */
abstract class FragmentHelperLibraryParts {
    companion object{
        /**
         * An empty option list yields a select node with zero choices and no value (-1), so the
         * trie can never match anything.
         */
        @JvmStatic
        fun buildByteStringOptions(vararg byteStrings: ByteString): Options {
            if (byteStrings.isEmpty()) {
                return Options(arrayOf(), intArrayOf(0, -1))
            }

            // Sort the byte strings; the trie is built from the sorted list.
            val fullSet = arrayListOf(*byteStrings)
            if (fullSet.size > 1) {
                Collections.sort(fullSet)
            }

            // Map each sorted position back to its index in the caller's order.
            val reverseIndex = arrayListOf(*byteStrings.map { -1 }.toTypedArray())
            byteStrings.forEachIndexed { callerIndex, byteString ->
                val sortedIndex = fullSet.binarySearch(byteString)
                reverseIndex[sortedIndex] = callerIndex
            }
            // Sorting puts the smallest entry at index 0, so checking that one entry is enough to
            // cover the whole list.
            require(fullSet[0].c() > 0) { "the empty byte string is not a supported option" }

            // Remove entries that can never be returned because an earlier option is their prefix.
            // Duplicates are rejected.
            run {
                var a = 0
                while (a < fullSet.size) {
                    val prefix = fullSet[a]
                    var b = a + 1
                    while (b < fullSet.size) {
                        val possibleExtension = fullSet[b]
                        if (!possibleExtension.h(prefix, prefix.c())) {
                            break
                        }

                        require(possibleExtension.c() != prefix.c()) {
                            "duplicate option: $possibleExtension"
                        }
                        // A prefix only hides an extension that comes later in the caller's order.
                        // With caller order ["ab", "abc"], "abc" (index 1) is dropped. With
                        // ["abc", "ab"], both are kept.
                        if (reverseIndex[b] > reverseIndex[a]) {
                            // The second entry has a prefix earlier in the options list. It will not be
                            // returned so we do not need to include it in the trie.
                            fullSet.removeAt(b)
                            // Both lists must be removed from together, or reverseIndex stops
                            // lining up with fullSet. b is not advanced because the next entry has
                            // shifted into slot b.
                            reverseIndex.removeAt(b)
                        } else {
                            b++
                        }
                    }
                    a++
                }
            }

            // Create the trie.
            val trieBytes = Buffer()
            buildOptionsTrie(0L, trieBytes, 0, fullSet, 0, fullSet.size, reverseIndex)

            // Read the trie back as ints.
            val nodes = IntArray((trieBytes.size / Int.SIZE_BYTES).toInt())
            var i = 0
            while (!trieBytes.M()) {
                nodes[i++] = trieBytes.readInt()
            }

            // The caller's array is kept in its original order, since the trie refers to it by
            // caller index.
            return Options(byteStrings.copyOf(), nodes)
        }
        @JvmStatic
        fun buildOptionsTrie(
            baseBytesOffset: Long,
            trieBytes: Buffer,
            byteStringOffset: Int,
            byteStrings: ArrayList<ByteString>,
            fromIndex: Int,
            toIndex: Int,
            indexes: ArrayList<Int>
        ) {
            // The range [fromIndex, toIndex) must be non-empty, and every entry in it must reach
            // at least byteStringOffset.
            require(fromIndex < toIndex)
            for (i in fromIndex until toIndex) {
                require(byteStrings[i].c() >= byteStringOffset)
            }

            var prefixIndex = fromIndex
            var scanByteStringsAt = byteStrings[fromIndex]
            val scanByteStringsTo = byteStrings[toIndex - 1]

            // If the first byte string is completely consumed then its value is in the next trie entry.
            val valueIndex: Int
            if (byteStringOffset == scanByteStringsAt.c()) {
                valueIndex = indexes[prefixIndex]
                prefixIndex++
                scanByteStringsAt = byteStrings[prefixIndex]
            } else {
                valueIndex = -1
            }
            // Because the range is sorted, comparing only the first and last entries at this
            // offset tells whether they all share this byte. If they do, a scan node is written;
            // otherwise a select node.
            if (scanByteStringsAt.f(byteStringOffset) != scanByteStringsTo.f(byteStringOffset)) {
                // Select node: count the distinct bytes at byteStringOffset.
                var selectChoiceCount = 1
                for (i in prefixIndex + 1 until toIndex) {
                    if (byteStrings[i - 1].f(byteStringOffset) != byteStrings[i].f(byteStringOffset)) {
                        selectChoiceCount++
                    }
                }

                // Offset the child nodes get once they are appended after this node.
                val childNodesOffset = selectChoiceCount * 2 + (trieBytes.size / Int.SIZE_BYTES + baseBytesOffset + 2)

                // A positive count marks a select node. A scan node writes its count negated.
                trieBytes.v0(selectChoiceCount)
                trieBytes.v0(valueIndex)

                for (i in prefixIndex until toIndex) {
                    val rangeByte = byteStrings[i].f(byteStringOffset)
                    if (i == prefixIndex || rangeByte != byteStrings[i - 1].f(byteStringOffset)) {
                        // The byte is masked to 0..255 so that bytes at or above 0x80 are stored
                        // as positive ints rather than sign-extended negatives.
                        trieBytes.v0(rangeByte.toInt() and 0xFF)
                    }
                }

                val trieOfRemainingBytes = Buffer()
                var rangeStart = prefixIndex
                while (rangeStart < toIndex) {
                    val rangeByte = byteStrings[rangeStart].f(byteStringOffset)
                    var rangeEnd = toIndex
                    for (i in rangeStart + 1 until toIndex) {
                        if (rangeByte != byteStrings[i].f(byteStringOffset)) {
                            rangeEnd = i
                            break
                        }
                    }

                    // A lone entry that ends right after this byte needs no child node, so its
                    // caller index is stored directly as the target.
                    if (rangeStart + 1 == rangeEnd && byteStringOffset + 1 == byteStrings[rangeStart].c()) {
                        // A single byte string ends here: write its index directly.
                        trieBytes.v0(indexes[rangeStart])
                    } else {
                        // Otherwise point to a child node, written as a negative offset.
                        trieBytes.v0((trieOfRemainingBytes.size / Int.SIZE_BYTES + childNodesOffset).toInt() * -1)
                        buildOptionsTrie(
                            childNodesOffset,
                            trieOfRemainingBytes,
                            byteStringOffset + 1,
                            byteStrings,
                            rangeStart,
                            rangeEnd,
                            indexes,
                        )
                    }
                    rangeStart = rangeEnd
                }
                // The children are appended after all targets, which is the position
                // childNodesOffset assumed.
                trieBytes.m(trieOfRemainingBytes)
            } else {
                // Scan node: count the bytes shared by the first and last byte strings.
                var prefixCount = 0
                val size = Math.min(scanByteStringsAt.c(), scanByteStringsTo.c())
                var i = byteStringOffset
                while (i < size && scanByteStringsAt.f(i) == scanByteStringsTo.f(i)) {
                    prefixCount++
                    i++
                }

                val trieLength = trieBytes.size / Int.SIZE_BYTES
                // A scan node is laid out as [-prefixCount, value, prefixCount bytes, one target].
                // Its child therefore starts 2 + prefixCount + 1 ints after the node. For example,
                // a 3-byte prefix at position 0 puts the child at 6.
                val prefixChildrenOffset =
                    (trieLength + baseBytesOffset + 2L + prefixCount + 1L)
                trieBytes.v0(-prefixCount)
                trieBytes.v0(valueIndex)
                val prefixEnd = byteStringOffset + prefixCount
                for (offset in byteStringOffset until prefixEnd) {
                    trieBytes.v0(scanByteStringsAt.f(offset).toInt() and 0xFF)
                }
                // When one entry is left, it must end exactly where the prefix ends, and its index
                // becomes the target.
                if (prefixIndex + 1 == toIndex) {
                    // The last byte string must end right after the shared prefix.
                    check(prefixEnd == byteStrings[prefixIndex].c())
                    trieBytes.v0(indexes[prefixIndex])
                } else {
                    val childNodesBuffer = Buffer()
                    // childNodesBuffer is still empty here, so the target is simply
                    // -prefixChildrenOffset.
                    trieBytes.v0((childNodesBuffer.size / Int.SIZE_BYTES + prefixChildrenOffset).toInt() * -1)
                    buildOptionsTrie(
                        prefixChildrenOffset,
                        childNodesBuffer,
                        prefixEnd,
                        byteStrings,
                        prefixIndex,
                        toIndex,
                        indexes,
                    )
                    trieBytes.m(childNodesBuffer)
                }
            }
        }
        @JvmStatic
        fun loadGlideModule(className: String): GlideModule {
            // A missing class is reported as IllegalArgumentException, with the original exception
            // as its cause.
            val clazz: Class<*> = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }
            val module: Any = try {
                // The class needs an accessible no-argument constructor. Every reflective failure
                // is rethrown as a RuntimeException that names the class.
                clazz.getDeclaredConstructor().newInstance()
            } catch (e: InstantiationException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: IllegalAccessException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: NoSuchMethodException) {
                throwModuleInstantiationError(clazz, e)
            } catch (e: InvocationTargetException) {
                throwModuleInstantiationError(clazz, e)
            }
            if (module !is GlideModule) {
                throw RuntimeException("Expected instanceof GlideModule, but found: $module")
            }
            return module
        }
        @JvmStatic
        fun throwModuleInstantiationError(clazz: Class<*>, e: ReflectiveOperationException): Nothing {
            throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
        }
        @JvmStatic
        fun buildIndexingRequest(pageId: String?, accessToken: AccessToken2?, appId: String?): GraphRequest {
            val appIndexingRequest =
                RequestFactory.newPostRequest(accessToken, String.format(Locale.US, "%s/app_indexing", appId), null, null)
            // Existing parameters are reused, so any values already set on the request are kept.
            val parameters =
                appIndexingRequest.parameters ?: Bundle()
            parameters.putString("tree", pageId)
            val context = AppContext.getApplicationContext()
            // An unresolvable package name leads to an empty app_version rather than an exception.
            val appVersion: String = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (nnfe: PackageManager.NameNotFoundException) {
                ""
            }
            parameters.putString("app_version", appVersion)
            parameters.putString("platform", "android")
            parameters.putString("request_type", "app_indexing")
            if ("app_indexing" == "app_indexing") {
                parameters.putString(
                    "device_session_id",
                    ScreenshotPolicy.currentDeviceSessionId()
                )
            }
            appIndexingRequest.parameters = parameters
            appIndexingRequest.callback = GraphRequestCallback.INSTANCE
            return appIndexingRequest
        }
        @JvmStatic
        fun getAnnotations(annotated: AnnotatedSource): List<Annotation2> {
            // A null element or null annotations both give an empty list.
            val annotations = annotated.element?.declaredAnnotations
            return if (annotations == null) emptyList() else a_2.f(annotations)
        }
        @JvmStatic
        fun findAnnotation(annotated: AnnotatedSource, fqName: FqName): Annotation2? {
            val element = annotated.element
            var annotation: Annotation2? = null
            // Returns null when there is no element, no annotations, or no match.
            if (element != null) {
                val declaredAnnotations = element.declaredAnnotations
                if (declaredAnnotations != null) {
                    annotation = a_2.d(declaredAnnotations, fqName)
                }
            }
            return annotation
        }
        @JvmStatic
        fun mapMemberSignature(signature: TimeUtils): MemberSignature =
            when (signature) {
                is FieldSignature -> MemberSignature(signature.name + "#" + signature.desc)
                is MethodSignature -> MemberSignature(signature.name + signature.desc)
            }
        @JvmStatic
        fun getKoinContext(callbacks: ComponentCallbacks): x_2 = KoinHolder.koin ?: throw IllegalStateException("KoinApplication has not been started")
        @JvmStatic
        fun describeKey(clazz: KClass<*>, marker: RootMarker?): String = marker
            ?.label
            ?.let {
                "${clazz.className()}::$it"
            } ?: clazz.className()

    }

    abstract fun onMemberRemoved(node: Member)
    open fun addMembers(member: Member, newMembers: Collection<Member>) {
        // This replaces the member's overridden set with newMembers.
        member.setOverriddenMembers(newMembers)
    }
    abstract fun onPairChanged(oldPair: Node, newPair: Node)
    abstract fun onMemberMoved(oldChild: Member, newChild: Member)
    abstract fun onLockAcquired(currentValue: Node, newValue: Thread)
    abstract fun compareAndSetNode(updater: NodeUpdater, expect: NodeRef, update: NodeRef): Boolean
    abstract fun compareAndSetValue(updater: NodeUpdater, expect: Any, update: Any): Boolean
    abstract fun compareAndSetNext(atomicReference: NodeUpdater, node: Node, compareVal: Node): Boolean
}
