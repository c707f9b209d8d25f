package app.media

import android.database.sqlite.SQLiteDatabase
import java.util.HashMap
import java.util.HashSet
import java.util.ArrayList

/**
 * Library code merged into DispatchHandler: an event-transport library's SQLite store jobs
 * (apply kind 8 loads the pending events with their metadata, execute deletes events and records
 * dropped ones) and a future's completion callback (c). Nothing in the app creates a
 * DispatchHandler of these kinds or uses it as these interfaces, so they stay out of the build.
 * The interface list below is the one the class header had.
 */
private interface DispatchHandlerLibraryInterfaces :
            U9.d_2<Any?, Any?>,
            TouchRectListener,
            U9.b_2<Any?, Any?, Any?>,
            s6.b_2<Any?>,
            r6.g<Any?, Any?>,
            r9.g<Any?>,
            U9.f_2<Any?> {
}

fun DispatchHandler.applyLibraryParts(t: Any?): Any? {
                when (kind) {
                    8 -> {
                        val db = t as SQLiteDatabase
                        val self = owner as r6.i_2
                        val limit = self.v.b
                        val spec = extra as k6.j_2
                        // The first query uses spec unchanged, capped at limit. The loop then
                        // skips spec.c.
                        val events = self.d(db, spec, limit)

                        // Fill up the remaining room with events of the other priorities
                        for (priority in h6.c_2.values()) {
                            if (priority == spec.c) {
                                continue
                            }

                            // For example, with limit 10 and 4 events so far, the next priority is
                            // asked for 6 more. Once 10 are held, the loop stops.
                            val count = limit - events.size

                            if (count <= 0) {
                                break
                            }

                            val contextBuilder = k6.j_2.a()
                            contextBuilder.L(spec.a)
                            if (priority == null) {
                                throw NullPointerException("Null priority")
                            }
                            contextBuilder.v = priority
                            contextBuilder.u = spec.b
                            events.addAll(self.d(db, contextBuilder.f(), count))
                        }

                        val metadataByEventId = HashMap<Long, MutableSet<r6.h_2>>()

                        // Builds, for example, "event_id IN (3,7,9)" from the event ids. With no
                        // events the clause is "event_id IN ()".
                        StringBuilder("event_id IN (").apply {
                            for (i in 0 until events.size) {
                                append(events[i].a)
                                if (i < events.size - 1) append(',')
                            }
                            append(')')
                        }.toString().let { selectionClause ->
                            val cursor = db.query("event_metadata" , arrayOf("event_id", "name", "value"), selectionClause, null, null, null, null)
                            // The cursor is closed even if reading a row throws.
                            try {
                                while (cursor.moveToNext()) {
                                    val eventId = cursor.getLong(0)
                                    // Each event id gets its own set, so a repeated name and value
                                    // pair is kept once.
                                    metadataByEventId.getOrPut(eventId, defaultValue = { HashSet() })
                                            .add(r6.h_2(cursor.getString(1), cursor.getString(2)))
                                }
                            } finally {
                                cursor.close()
                            }
                        }

                        val eventIterator = events.listIterator()
                        while (eventIterator.hasNext()) {
                            val event = eventIterator.next()
                            // Events without metadata are left as they are.
                            val metadata = metadataByEventId[event.a] ?: continue
                            val builder = event.c.c()
                            metadata.forEach { builder.d(it.a, it.b) }
                            // ListIterator.set replaces the event in place, which keeps the list
                            // order and avoids a concurrent modification.
                            eventIterator.set(r6.b_2(event.a, event.b, builder.g()))
                        }
                        return events
                    }

                }
                return null
}

            fun DispatchHandler.c( result: Exception?, obj: Any?, instruction: androidx.biometric.x_2? ) {
                val transform = extra as g4.g
                val future = owner as r9.h_2

                // Exactly one of future.j or future.i runs per call. A given exception is
                // forwarded as is, and an exception thrown by transform is forwarded in place of a
                // value.
                if(result != null ) {
                    future.j( result, null, instruction )
                }
                else {
                    val value = try {
                        transform.a(obj)
                    }
                    catch (e: Exception) {
                        future.j( e, null, instruction )
                        return
                    }

                    future.i( value, instruction )
                }
            }

            fun DispatchHandler.execute(): Any? {
                when (kind) {

                    6 -> {
                        // This cast smart-casts owner, so owner.c below needs no further cast.
                        owner as q6.g
                        val entries = extra as Iterable<r6.b_2>
                        val store = owner.c as r6.i_2

                        entries.also { entries ->
                            if (entries.iterator().hasNext()) {
                                StringBuilder("DELETE FROM events WHERE _id in ")
                                        .append(r6.i_2.i(entries))
                                        .toString().let { sql ->
                                            store.a().compileStatement(sql).execute()
                                        }
                            }
                        }
                        return null
                    }

                    else -> {
                        owner as q6.g
                        val map = extra as Map<String, Int>

                        // Makes one call per map entry, with the Int value widened to Long.
                        map.forEach { (key, value) ->
                            (owner.i as r6.i_2).e(value.toLong(), n6.c_2.INVALID_PAYLOD, key)
                        }
                        return null
                    }
                }
            }

