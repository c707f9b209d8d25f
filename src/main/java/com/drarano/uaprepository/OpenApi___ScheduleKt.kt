/*
 * Extension functions for schedules. Delete, set and activate each send a JsonWrapper request and
 * check a JsonWrapper<ScheduleVersion> reply. Each then drops that version and calls getSchedule,
 * so every write makes two requests in sequence and emits the freshly fetched Schedule. An error
 * in the first request ends the chain before the fetch starts. getSchedule is also the plain read:
 * it checks the reply and emits its data.
 */
package com.drarano.uaprepository

import com.drarano.uaprepository.model.ActiveSchedule
import com.drarano.uaprepository.model.DeleteSchedule
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.model.ScheduleVersion
import com.drarano.uaprepository.utils.checkResponse
import retrofit2.Response

/**
 * Shared by all three writes, so a change here changes what each of them emits.
 */
fun Repository.getSchedule(): io.reactivex.rxjava3.core.Observable<Schedule> {
    return siteApi.getSchedule(readAccessToken()).flatMap(::checkGetScheduleResponse)
        .toObservable()
        .flatMap(::unwrapGetScheduleData)
}

/**
 * Emits the schedule unchanged, so the last flatMap passes getSchedule's result straight through.
 */
private fun unwrapActiveScheduleData(wrapper: Schedule) = io.reactivex.rxjava3.core.Observable.just(wrapper)

private fun checkActiveScheduleResponse(response: Response<JsonWrapper<ScheduleVersion>>) = checkResponse(response)

private fun wrapSetSchedule(wrapper: Schedule) = io.reactivex.rxjava3.core.Observable.just(wrapper)

private fun checkGetScheduleResponse(response: Response<JsonWrapper<Schedule>>) = checkResponse(response)

private fun wrapDeletedSchedule(wrapper: Schedule) = io.reactivex.rxjava3.core.Observable.just(wrapper)

/**
 * The wrapper is ignored. It exists only so the function fits the flatMap lambda after the delete
 * reply.
 */
private fun deleteScheduleThenGetSchedule(
    repository: Repository,
    wrapper: JsonWrapper<*>
) = repository.getSchedule()

private fun activeScheduleThenGetSchedule(
    repository: Repository,
    wrapper: JsonWrapper<*>
) = repository.getSchedule()

private fun checkDeleteScheduleResponse(response: Response<JsonWrapper<ScheduleVersion>>) = checkResponse(response)

// After a change the whole schedule is fetched again and emitted.
fun Repository.deleteSchedule(sceneId: String): io.reactivex.rxjava3.core.Observable<Schedule> {
    // sceneId is sent as the scene_id field of DeleteSchedule.
    return siteApi.deleteSchedule(readAccessToken(), JsonWrapper(DeleteSchedule(scene_id = sceneId))).flatMap(::checkDeleteScheduleResponse)
        .toObservable()
        .flatMap { wrapper: JsonWrapper<ScheduleVersion> -> deleteScheduleThenGetSchedule(this, wrapper) }
        .flatMap(::wrapDeletedSchedule)
}

private fun checkSetScheduleResponse(response: Response<JsonWrapper<ScheduleVersion>>) = checkResponse(response)

fun Repository.setSchedule(schedule: Schedule): io.reactivex.rxjava3.core.Observable<Schedule> {
    return siteApi.setSchedule(readAccessToken(), JsonWrapper(schedule)).flatMap(::checkSetScheduleResponse)
        .toObservable()
        .flatMap { wrapper: JsonWrapper<ScheduleVersion> -> setScheduleThenGetSchedule(this, wrapper) }
        .flatMap(::wrapSetSchedule)
}

private fun unwrapGetScheduleData(wrapper: JsonWrapper<Schedule>) =
    io.reactivex.rxjava3.core.Observable.just(wrapper.data)

/**
 * The whole sceneIDList goes into one ActiveSchedule request, and an empty list is still sent.
 */
fun Repository.activeSchedule(sceneIDList: List<String>): io.reactivex.rxjava3.core.Observable<Schedule> {
    return siteApi.activeSchedule(readAccessToken(), JsonWrapper(ActiveSchedule(sceneIDList))).flatMap(::checkActiveScheduleResponse)
        .toObservable()
        .flatMap { wrapper: JsonWrapper<ScheduleVersion> -> activeScheduleThenGetSchedule(this, wrapper) }
        .flatMap(::unwrapActiveScheduleData)
}

/**
 * Like the delete and activate variants, it ignores the ScheduleVersion and fetches the full
 * schedule again.
 */
private fun setScheduleThenGetSchedule(repository: Repository, wrapper: JsonWrapper<*>) = repository.getSchedule()
