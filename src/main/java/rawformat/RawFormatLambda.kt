/*
 * Appends "(raw) ", trailing space included, to its input, so "a" becomes "a(raw) ".
 */
package rawformat

class RawFormatLambda : Function1<String, String> {
    override fun invoke(p1: String): String {
        return "$p1(raw) "
    }
}
