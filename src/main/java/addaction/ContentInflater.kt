package addaction

/**
 * Base of the add-action device rows: the fields that tell a row apart (its kind, check state and
 * the device channel it belongs to).
 */
abstract class ContentInflater {
    abstract var isCheck: Boolean
    abstract val viewType: Int
    abstract val mac: String
    abstract val uid: Int
    abstract val idx: Int
    abstract val solsaLixId: String
}
