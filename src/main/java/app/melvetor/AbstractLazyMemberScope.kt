/*
 * Serves as a LinkType base that has no exception value and ignores constant values, and builds
 * each function's ChannelCallback from its return type and parameters.
 */
package app.melvetor

import app.context.DurationPickerBinding
import app.descriptors.CameraMode
import app.javamodel.JavaMethod
import app.names.Name
import app.types.KotlinType

abstract class AbstractLazyMemberScope(c: DurationPickerBinding, mainScope: LinkType?) : LinkType(c, mainScope) {
    final override fun myException(): CameraMode? = null
    override fun constantValues(result: ArrayList<*>, name: Name) = Unit
    /**
     * The typeParameters argument is passed third, and the fourth argument is always an empty
     * list.
     */
    final override fun function(method: JavaMethod, typeParameters: ArrayList<*>, returnType: KotlinType, valueParameters: List<*>): ChannelCallback =
        ChannelCallback(returnType, valueParameters, typeParameters, emptyList<Any>())
}
