package com.drarano.uaprepository.model

import L9.o_2

/**
 * The default page is 0, so a no-argument request asks for page 0.
 */
data class FavoriteRequest(@field:o_2(name = "page")
                         val page: Int = 0)
