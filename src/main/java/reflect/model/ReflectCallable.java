/*
 * Reflected callable. call takes positional arguments, while callBy takes a map and may throw
 * reflective or H6.b_2 exceptions. The other methods report the name, parameters, return type,
 * type parameters, visibility and modifiers.
 */
package reflect.model;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

public interface ReflectCallable extends ReflectElement {
    Object call(Object... args);

    Object callBy(Map args) throws H6.b_2, InstantiationException, InvocationTargetException;

    String getName();

    List getParameters();

    ReflectType getReturnType();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
