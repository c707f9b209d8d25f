/*
 * Wraps a JsonWrapper's data in an Observable that emits it once, then completes.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.JsonWrapper

fun <T : Any> JsonWrapper<T>.toObservable() = io.reactivex.rxjava3.core.Observable.just(data)
