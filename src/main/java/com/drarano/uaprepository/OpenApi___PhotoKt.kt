/*
 * Extension functions on Repository that call siteApi with the token from readAccessToken, pass
 * each reply through checkResponse, turn it into an Observable and emit the payload. getPhotoList
 * stores every received photo in photoMap keyed by fileIndex, and getPhoto only reads that map, so
 * getPhotoList has to finish first. readPhoto goes through locale instead of siteApi. uploadPhoto
 * sends a multipart request built from the file and its form fields.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.DeletePhoto
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.Photo
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.putList
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

private fun checkDeletePhotoResponse(response: Response<String>) = checkResponse(response)

private fun unwrapUploadPhotoData(wrapper: JsonWrapper<Photo>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

/**
 * Reads through locale and sends no access token, unlike the other calls here.
 */
fun Repository.readPhoto(photoIndex: String): io.reactivex.rxjava3.core.Observable<Photo> = locale.readPhoto(photoIndex).toObservable()

private fun checkPhotoListResponse(response: Response<JsonWrapper<List<Photo>>>) = checkResponse(response)

private fun unwrapPhotoListData(wrapper: JsonWrapper<List<Photo>>) = io.reactivex.rxjava3.core.Observable.just(wrapper.data)

// Checks the reply and emits the response body as a stream.
fun Repository.deletePhoto(fileIndex: String): io.reactivex.rxjava3.core.Observable<String> {
    return siteApi.deletePhoto(readAccessToken(), JsonWrapper(DeletePhoto(fileIndex))).flatMap(::checkDeletePhotoResponse)
        .toObservable()
}

private fun checkUploadPhotoResponse(response: Response<JsonWrapper<Photo>>) = checkResponse(response)

fun Repository.uploadPhoto(fileIndex: String, tag: String, fileName: String, file: File): io.reactivex.rxjava3.core.Observable<Photo> {
    // The part is always labelled image/jpeg, whatever the file holds.
    val requestPart = file.asRequestBody("image/jpeg".toMediaType())
    // An empty fileIndex gives null here, so "" sends no file_index part.
    val body = fileIndex.takeIf(String::isNotEmpty)
        ?.let { MultipartBody.Part.createFormData("file_index", fileIndex) }
    val tags = MultipartBody.Part.createFormData("tags", tag)
    // fileName becomes the filename of the upload_photo part. The tag goes out as given, even when
    // it is empty.
    val fileItem = MultipartBody.Part.createFormData("upload_photo", fileName, requestPart)
    return siteApi.upload(readAccessToken(), body, tags, fileItem).flatMap(::checkUploadPhotoResponse)
        .toObservable()
        .flatMap(::unwrapUploadPhotoData)
}

private fun putPhotoList(repository: Repository, wrapper: JsonWrapper<List<Photo>>) {
    // Keys each photo by its fileIndex, which is the key getPhoto looks up.
    repository.photoMap.putList(wrapper.data, Photo::fileIndex)
}

/**
 * Reads only the cache that getPhotoList fills. An unknown index throws NullPointerException and makes no
 * network call.
 */
fun Repository.getPhoto(photoIndex: String): io.reactivex.rxjava3.core.Observable<Photo> {
    return io.reactivex.rxjava3.core.Observable.just(photoMap[photoIndex]!!)
}

// Caches the received photos by file index before emitting the list.
fun Repository.getPhotoList(): io.reactivex.rxjava3.core.Observable<List<Photo>> {
    // doOnSuccess runs only when checkPhotoListResponse emits a wrapper, so an error leaves
    // photoMap as it was.
    return siteApi.getPhotoList(readAccessToken()).flatMap(::checkPhotoListResponse).doOnSuccess({ wrapper: JsonWrapper<List<Photo>> -> putPhotoList(this, wrapper) })
        .toObservable()
        .flatMap(::unwrapPhotoListData)
}
