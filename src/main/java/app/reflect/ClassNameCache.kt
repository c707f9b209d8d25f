/*
 * Memoizes, per NamedMember, the name of the Java class that JavaClasses.javaClassOf returns, in
 * one concurrent map shared by all callers.
 */
package app.reflect

import classes.JavaClasses
import reflect.model.NamedMember
import java.util.concurrent.ConcurrentHashMap

object ClassNameCache {

  @JvmField
  val cache = ConcurrentHashMap<NamedMember, String>()

  fun NamedMember.getClassName(): String {
    var name = cache[this]
    if (name == null) {
      name = JavaClasses.javaClassOf(this).name
      cache[this] = name
    }
    return name
  }
}
