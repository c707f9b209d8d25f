package app.automation2

import com.drarano.uaprepository.getAutoGenAutomationBy
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import kotlin.jvm.internal.Ref
import reactive.Mapper
import stream.Source

class AutoGenMapper private constructor(
    val kind: Int,
    val viewModel: SharedAutomationViewModel,
    val target: Ref.ObjectRef<Any?>,
    val hasCloudRecord: (UiDevice) -> Boolean
) : Mapper<Any, Any> {

    constructor(
        viewModel: SharedAutomationViewModel,
        target: Ref.ObjectRef<Any?>,
        hasCloudRecord: (UiDevice) -> Boolean
    ) : this(0, viewModel, target, hasCloudRecord)

    constructor(
        target: Ref.ObjectRef<Any?>,
        viewModel: SharedAutomationViewModel,
        hasCloudRecord: (UiDevice) -> Boolean
    ) : this(1, viewModel, target, hasCloudRecord)

    override fun apply(input: Any): Any {
        when (kind) {
            0 -> {
                val devices = input as List<*>
                return viewModel.buildUiAutomations(target.element as List<*>, Source.of(devices), hasCloudRecord)
                    .toStream()
            }
            else -> {
                val device = input as UiDevice
                // Stored before the request is made, so target holds this device even when the
                // request later fails.
                target.element = device
                val model = device.model
                val gen = device.gen
                val deviceType = device.deviceType
                val cloudRecord = hasCloudRecord(device)
                val working = Setting.StorageStatus.Working
                // Local recording is possible when either the SD card or the hard disk drive is working.
                val hasLocalStorage = device.setting.sdCard?.status == working ||
                    device.setting.hardDiskDrive?.status == working
                return viewModel.openApi.getAutoGenAutomationBy(model, gen, deviceType, cloudRecord, hasLocalStorage)
                    .asStream()
            }
        }
    }
}
