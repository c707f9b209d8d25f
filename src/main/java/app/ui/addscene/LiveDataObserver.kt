/*
 * Serves as one Observer whose behaviour is chosen by type. Type 0 mirrors whether any add-scene
 * row is checked into the view model's loading flag. Type 1 reconciles a fresh device list into
 * the shared per-device LiveData cache. Any other type forwards the value to a function held in
 * target. target must be the object the chosen type expects, since it is cast without checks.
 */
package app.ui.addscene

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel

/**
 * 依 type 分派處理的 LiveData Observer
 */
class LiveDataObserver(val target: Any, val type: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // 檢查 List 是否有已勾選的項目
                val list = value as List<SceneListItem>
                val vm = target as AddSceneViewModel
                val isAnyChecked = list.any {
                    (it is AddSceneDevice && it.isCheck) ||
                            (it is AutomationItem && it.checked)
                }
                // loading becomes true when at least one device or automation is checked; an empty
                // list sets it false.
                vm.loading.value = isAnyChecked
            }

            1 -> {
                // 比對裝置清單與 LiveData 快取
                val list = value as List<UiDevice>
                val vm = target as SharedDeviceViewModel

                val newList = ArrayList(list)

                // 遍歷 Cache 將新資料同步進去
                val cacheMap = vm.deviceLiveDataMap
                for (entry in cacheMap.entries) {
                    val key = entry.key
                    val liveData = entry.value as MutableLiveData<UiDevice>

                    // 從新 list 找尋是否能對應目前的 Key
                    val foundDevice = newList.find {
                        // Keys are mac, uid and idx concatenated as strings; for example, mac
                        // "AA", uid 1 and idx 2 give "AA12".
                        it.mac + it.uid + it.idx == key
                    }
                    // Removing matched devices leaves newList holding only devices without a cache
                    // entry, which the loop below adds.
                    foundDevice?.let { newList.remove(it) }

                    if (foundDevice != null) {
                        liveData.value = foundDevice
                    } else {
                        // Keys missing from the new list keep their LiveData, so existing
                        // observers receive the null.
                        liveData.value = null // 裝置已不存在時設為 null
                    }
                }

                // 將多出來的新裝置加入 Cache
                for (device in newList) {
                    val key = device.mac + device.uid + device.idx
                    cacheMap[key] = MutableLiveData(device)
                }
            }
            else -> {
                // 將值轉交給 block
                val action = target as Function1<Any?, Unit>
                action.invoke(value)
            }
        }
    }
}
