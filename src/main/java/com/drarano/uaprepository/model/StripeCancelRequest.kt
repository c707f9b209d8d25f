package com.drarano.uaprepository.model

import json.JsonName

/**
 * Carries only the subs_uid key, the same key StripePreviewRequest sends alongside code.
 */
data class StripeCancelRequest(@field:JsonName(name = "subs_uid") val subs_uid: String = "")
