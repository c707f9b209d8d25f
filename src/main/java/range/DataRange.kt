package range

/**
 * The part of a stream buffer that a reader hands on: length bytes starting at offset.
 */
class DataRange {
    var length: Int = 0
    var offset: Int = 0
}
