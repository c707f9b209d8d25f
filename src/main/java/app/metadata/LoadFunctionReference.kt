/*
 * Provides a function-reference object whose metadata (name, owner class and JVM signature)
 * describes loadFunction, and whose invoke simply forwards both arguments to r_2.e.
 */
package app.metadata

import Db.r_2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import lb.y_2

/** Callable reference to the deserializer's `loadFunction`, taking the deserializer and a proto function. */
class LoadFunctionReference(arity: Int) : FunctionReference(arity), (r_2, y_2) -> Any? {

    override val name: String
        get() = "loadFunction"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(r_2::class.java)

    override fun getSignature(): String =
        "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    override fun invoke(p1: r_2, p2: y_2): Any? = p1.e(p2)

    companion object {
        // One shared instance with arity 2, matching the two parameters of invoke.
        @JvmField
        val INSTANCE = LoadFunctionReference(2)
    }
}
