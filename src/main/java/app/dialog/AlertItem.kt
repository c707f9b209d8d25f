package app.dialog

/**
 * alertType is compared by identity, so two items are equal only when they hold the same
 * AlarmSound instance and the same isCheck.
 */
class AlertItem(val alertType: AlarmSound, val isCheck: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlertItem) return false
        if (alertType !== other.alertType) return false
        if (isCheck != other.isCheck) return false
        return true
    }

    override fun hashCode(): Int {
        var result = alertType.hashCode()
        result = 31 * result + if (isCheck) 1 else 0
        return result
    }

    override fun toString(): String {
        return "AlertItem(alertType=$alertType, isCheck=$isCheck)"
    }
}
