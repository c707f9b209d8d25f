/*
 * Moshi body reusing the preview_id key that StripePreviewResponse carries.
 */
package com.drarano.uaprepository.model

import com.squareup.moshi.Json

data class StripeChangePlanRequest(@Json(name = "preview_id") val preview_id: String = "")
