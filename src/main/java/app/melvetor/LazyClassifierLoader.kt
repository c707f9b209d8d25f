/*
 * Acts as a zero-argument function whose result depends on kind. Kind 0 maps the source's members
 * to messages, kind 1 gives the fq name of the source's annotation class, and any other kind
 * resolves a type for the owner's fq name.
 */
package app.melvetor

import app.annotations.AnnotationDefaults
import app.bridge.SettingsBridge
import app.javamodel.ClassIdConverter
import app.javamodel.JavaClass
import app.mapping.JavaToKotlinMapper
import app.names.ClassId
import app.types.ErrorCodeDefault

class LazyClassifierLoader(
    private val owner:ConditionDialog,
    private val kind:Int
):()->Any?{
    override fun invoke(): Any? {
       return when(kind){
            0->{
                val smail =owner.source.members()
                val data = ArrayList<Pair<Any,Any>>()
                for(item in smail){
                    // Members without an annotation name are keyed by the default argument name.
                    var annotation = item.annotationName ?: AnnotationDefaults.DEFAULT_ARGUMENT_NAME
                    // Members for which findMessage returns null are left out of the map.
                    val message =owner.findMessage(item)?:continue
                    data.add(Pair(annotation, message))
                }
                // If two members share a key, the later one replaces the earlier in the map.
                data.toMap()
            }
            1->{
                val classId = ClassIdConverter.classIdOf(owner.source.typeName.annotationClass.java)
                return classId.asFqName()
            }
           else->{
               val fqName=owner.fqName()
               val source=owner.source
               // A missing fq name yields an error type that names the source, rather than an
               // exception.
               if (fqName == null) {
                   return ErrorCodeDefault.createErrorType("No fqName: $source")
               }
               val components = owner.context.components
               val descriptor =
                   JavaToKotlinMapper.mapClass(fqName, components.module.builtIns) ?: run {
                       val javaClass = JavaClass(source.typeName.annotationClass.java)
                       val fqNamet = components.cache.resolver.c(javaClass) ?:SettingsBridge.resolveFallback(components.module,ClassId.fromFqName(fqName),components.settings.current().fallback)

                       fqNamet
                   }

               return descriptor.defaultType
           }
        }

    }
}
