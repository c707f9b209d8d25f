/*
 * Member contract adding descriptor and debug names, a matches test and a redeclared hashCode.
 */
package reflect.model;

public interface NamedMember extends DeclarationContainer, ReflectElement, ReflectDescribable {
    String getDescriptorName();

    boolean matches(Object obj);

    String getDebugName();

    @Override
    int hashCode();
}
