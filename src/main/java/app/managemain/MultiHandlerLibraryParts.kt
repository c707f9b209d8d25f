package app.managemain

import android.content.Context
import com.google.firebase.FirebaseCommonRegistrar

// Firebase's library version extractors (kinds 8, 9, 10 and the rest), merged into MultiHandler by R8.
// Nothing in the app constructs a MultiHandler of these kinds or uses it as a version extractor,
// and the registrar internals they call are not in the tree, so they stay out of the build.
/**
 * Kinds 8, 9 and 10 pick c, b and d; every other kind falls back to a.
 */
fun MultiHandler.extract(o: Any): String {
    val context = o as Context
    if (kind == 8) {
        return FirebaseCommonRegistrar.c(context)
    }
    if (kind == 9) {
        return FirebaseCommonRegistrar.b(context)
    }
    return if (kind == 10) FirebaseCommonRegistrar.d(context) else FirebaseCommonRegistrar.a(context)

}
