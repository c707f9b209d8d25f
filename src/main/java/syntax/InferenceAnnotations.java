/*
 * Builds, once at class load, a set holding the two fully qualified names kotlin.internal.NoInfer
 * and kotlin.internal.Exact.
 */
package syntax;

import java.util.Set;

import collect.Sets;
import names.FqName;

public abstract class InferenceAnnotations {
    public static final Set inferenceAnnotations;

    static {
        FqName fqName = new FqName("kotlin.internal.NoInfer");
        FqName fqName2 = new FqName("kotlin.internal.Exact");
        inferenceAnnotations = Sets.setOf(new FqName[]{fqName, fqName2});
    }
}
