/*
 * Pairs an internal product code with an offer id; equals and hashCode both use the two strings,
 * so equal pairs match in list lookups, sets and map keys.
 */
package app.subscription2

class OfferCode(val internalCode: String, val offerId: String) {
    override fun toString(): String {
        return "OfferCode(internal_code=$internalCode, offer_id=$offerId)"
    }

    override fun hashCode(): Int {
        var result = internalCode.hashCode()
        result = 31 * result + offerId.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {if (this === other) return true
        if (other !is OfferCode) return false
        if (internalCode != other.internalCode) return false
        if (offerId != other.offerId) return false
        return true
    }
}
