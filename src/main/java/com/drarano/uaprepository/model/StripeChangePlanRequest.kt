package com.drarano.uaprepository.model

import json.JsonName

/**
 * preview_id uses the same JSON key as StripePreviewResponse.preview_id.
 */
data class StripeChangePlanRequest(@field:JsonName(name = "preview_id") val preview_id: String = "")
