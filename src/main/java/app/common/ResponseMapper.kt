package app.common

import com.drarano.uaprepository.model.Product
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a server's product list to the one product a screen offers: the first. An empty list fails
 * the stream (NoSuchElementException), so the screen's error callback runs instead. [kind] is the
 * number the caller's code gives this mapper (5 for the special offer screen's free promotion plans).
 */
class ResponseMapper(val kind: Int) : Function<List<Product>, Product> {
    override fun apply(products: List<Product>): Product = products.first()
}
