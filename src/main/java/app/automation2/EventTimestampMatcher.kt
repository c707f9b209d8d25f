/*
 * Matches event metadata whose start timestamp equals the given one exactly.
 */
package app.automation2

import com.drarano.uaprepository.model.EventMetaData
import kotlin.Function1

class EventTimestampMatcher(val startTs: Long) : Function1<EventMetaData, Boolean> {
    override fun invoke(holdingMetaData: EventMetaData): Boolean = holdingMetaData.startTs == startTs
}
