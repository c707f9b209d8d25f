package errors

/**
 * A failure with a numeric code, e.g. 6 for an mDNS message that cannot be read or written
 * (DomainNameReader, DnsQuestion, MdnsDiscoveryThread).
 */
class DnsException : RuntimeException {
    val code: Int

    constructor(message: String?, code: Int) : super(message) {
        this.code = code
    }

    constructor(code: Int, cause: Throwable?) : super(cause) {
        this.code = code
    }
}
