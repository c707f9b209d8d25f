package app.media

import app.automation.addevent.AddEventDevice
import app.automation.addevent.AddEventItem
import app.automation.addevent.EventFeature
import app.automation2.DeviceComparator
import app.boundary.BoundaryCrossingFragment
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.databinding.ElectricFenceModeBinding
import app.databinding.VirtualBorderModeBinding
import app.setup.FenceZoneFragment
import app.setup3.ApWifiStatusCallable
import app.setup3.SetupCallback
import app.touch.TouchRectListener
import app.zone.PriorityZoneFragment
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeviceList
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.setup.SharedSetupViewModel
import android.database.sqlite.SQLiteDatabase
import android.net.wifi.WifiManager
import android.view.View
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

        /**
         * Callback shared by several call sites; [kind] selects the behaviour,
         * [owner] and [extra] carry the values it works on.
         */
        class DispatchHandler(
            val owner: Any?,
            val kind: Int,
            val extra: Any?
        )
        :
            U9.d_2<Any?, Any?>,
            TouchRectListener,
            U9.b_2<Any?, Any?, Any?>,
            s6.b_2<Any?>,
            r6.g<Any?, Any?>,
            r9.g<Any?>,
            U9.f_2<Any?> {

            /**
             * Ignores kind. t1 is the device list, t2 the rules, and extra flags devices to leave
             * out. Other types throw ClassCastException at these casts.
             */
            override fun a(t1: Any?, t2: Any?): Any? {
                    val deviceList = t1 as List<UiDevice>
                    val rules = t2 as List<AutomationEventRule>
                    val invalidFlags = extra as (UiDevice) -> Boolean
                    // sortedWith is stable, so comparator 10 decides the final order and
                    // comparator 9 only orders devices that comparator 10 ties.
                    val temp = deviceList.sortedWith(DeviceComparator(9)).sortedWith(DeviceComparator(10))
                    val value = ArrayList<AddEventDevice>()

                    temp.forEach { device ->
                            val fs = ArrayList<AddEventItem>()

                            rules.forEach { rule ->
                                if( device.statusList.contains(rule.status) ) {
                                    val status = rule.status
                                    val value = rule.value
                                    val oper = UiAutomation.Event.getOperatorFrom(rule.operator)
                                    val mac = device.mac
                                    val uuid = device.uid
                                    val idx = device.idx
                                    val hardware = device.hardwareVersion
                                    // A rule is editable only if the device feature does not
                                    // contain NON_EDITABLE.
                                    val editable = rule.editable && !containBy(device.feature, EventFeature.NON_EDITABLE)
                                    // Missing bounds default to the range 0 to 100.
                                    val max = rule.max ?: 100
                                    val min = rule.min ?: 0
                                    val unit = rule.unit

                                    fs.add(
                                        AddEventItem(status,
                                            false,
                                            value,
                                            oper,
                                            editable,
                                            unit,
                                            1,
                                            mac,
                                            uuid,
                                            idx,
                                            hardware,
                                            max,
                                            min
                                        )
                                    )
                                }
                            }

                        // A device is kept only if it has at least one item and the predicate does
                        // not flag it.
                        if (fs.isNotEmpty() && !invalidFlags.invoke(device)) {
                                        val model = device.model
                                        val name = device.name
                                        val mac = device.mac
                                        val uuid = device.uid
                                        val idx = device.idx
                                        val solsalixNo = device.solsaLixNo
                                        val hardware = device.hardwareVersion
                                        val _3rdApp = device.controlledBy3rdParty
                                        val online = device.isOnline
                                        val upgrading = device.isFWUpgrading
                                        val battery = device.isInsufficientBattery
                                        val linkage = device.socketType
                                        val invalid = invalidFlags.invoke(device)

                                        value.add(
                                            AddEventDevice(0,
                                                uuid,
                                                idx,
                                                model,
                                                name,
                                                mac,
                                                hardware,
                                                solsalixNo,
                                                linkage,
                                                fs,
                                                online,
                                                _3rdApp,
                                                upgrading,
                                                battery,
                                                false,
                                                false,
                                                invalid
                                            )
                                        )
                        }
                    }

                return value
            }

            override fun apply(t: Any?): Any? {
                // The kind must match the owner and extra types each branch casts to, or the cast
                // throws ClassCastException.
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

                    else -> {
                        val datas = t as List<DeviceList>
                        val self  = owner as kotlin.jvm.internal.u_2
                        val mac   = extra as String
                        var target: DeviceList? = null

                        // The first device whose mac matches wins. An empty list or no match ends
                        // in the exception below.
                        for (item in datas) {
                            if( item.mac == mac ) {
                                target = item
                                break
                            }
                        }

                        if( target != null ) {
                            val targetId = target!!.solsalixId
                            // self.s is updated only when a device is found, before the result is
                            // built.
                            self.s = target!!.gen
                            return P9.d_2.k(targetId)
                        }

                        throw Exception("Device not found, mac = ${mac}")
                    }
                }
            }


            override fun d(t: Any?) {
                when (kind) {

                    1 -> {
                        val onClick = extra as (View) -> Unit
                        val view = owner as View
                        // Haptic feedback runs on the same view before the click handler.
                        view.performHapticFeedback(3)
                        onClick.invoke( view )
                    }

                    else -> {
                        val self = owner as SharedSetupViewModel
                        val manager = extra as WifiManager
                        val delegate = ApWifiStatusCallable(manager, self)
                        val source = aa.T_2(delegate)
                        val retry = RetryWithDelay(3, 10000L)
                        val single = aa.c0_2(source, retry, 1)
                                                .p(ma.f_2.c)
                                                .l(R9.b_2.a())
                        val onSuccess = SetupCallback(self, 11)
                        val onError = SetupCallback(self, 12)
                        val callback = ga.c_2(onSuccess, onError)
                        // The same callback object is both subscribed through single.m and passed
                        // to self.uploader.
                        single.m(callback)
                        self.uploader.a(callback)
                    }
                }
            }

            override fun onTimeout() {
                // Every branch forces the mode to ANY_WAY and disables the any-way option. Only
                // kinds 2 and 5 also hide the direction panel.
                when (kind) {

                    2 -> {
                        // Kinds 2 and 5 take the binding as owner and the fragment as extra. Kind
                        // 4 and the default branch swap these roles.
                        val binding = owner as VirtualBorderModeBinding
                        val self = extra as BoundaryCrossingFragment
                        AppUtils.hideView( binding.directionPanel )
                        self.settingViewModel.virtualBorderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    4 -> {
                        val self = owner as PriorityZoneFragment
                        val binding = extra as ElectricFenceModeBinding
                        self.settingViewModel.electricFenceMode.value = Setting.IvaElectricFence.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    5 -> {
                        val binding = owner as VirtualBorderModeBinding
                        val self = extra as BoundaryCrossingDetectionV2Fragment
                        AppUtils.hideView( binding.directionPanel )
                        self.settingViewModel.virtualBorderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }

                    else -> {
                        val self = owner as FenceZoneFragment
                        val binding = extra as ElectricFenceModeBinding
                        self.settingViewModel.fenceMode.value = Setting.IvaElectricFence.Mode.ANY_WAY
                        AppUtils.disableView( binding.anyWayOption )
                    }
                }
            }

            override fun c( result: Exception?, obj: Any?, instruction: androidx.biometric.x_2? ) {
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

            override fun execute(): Any? {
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
}
