/*
 * Shows a device-type picker with four category rows above a list of models, and records the model
 * the user picks into the setup data. setupListeners groups the setup data's device list into four
 * per-category model maps, builds the Camera list first and wires the clicks.
 * createCategoryAdapter restyles the four rows, records the category and rebuilds listItems from
 * the matching map. listItems, category, selectedIndex and the model maps are shared with
 * SetupClickAction, which reads them to resolve the chosen row. The maps must be filled before
 * createCategoryAdapter runs; with empty maps the list holds only its four blank padding rows.
 */
package app.setup3

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ListSettingsBinding2
import app.media.AppUtils
import app.util.Lazies
import com.drarano.uaprepository.Remote
import com.drarano.uaprepository.readApiSite
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.setup.SharedSetupViewModel
import java.util.Collections
import java.util.Locale

// The names this screen gives the views of its ListSettingsBinding2, in the order the binding
// holds them (the footer button, five icons, four category rows, four labels, four dividers).
private val ListSettingsBinding2.button: Button get() = button8
private val ListSettingsBinding2.iconOne: ImageView get() = imageView101
private val ListSettingsBinding2.iconTwo: ImageView get() = imageView111
private val ListSettingsBinding2.iconThree: ImageView get() = imageView21
private val ListSettingsBinding2.iconFour: ImageView get() = imageView22
private val ListSettingsBinding2.iconFive: ImageView get() = imageView25
private val ListSettingsBinding2.layoutOne: LinearLayout get() = linearLayout10
private val ListSettingsBinding2.layoutTwo: LinearLayout get() = linearLayout11
private val ListSettingsBinding2.layoutThree: LinearLayout get() = linearLayout13
private val ListSettingsBinding2.layoutFour: LinearLayout get() = linearLayout15
private val ListSettingsBinding2.labelOne: TextView get() = textView15
private val ListSettingsBinding2.labelTwo: TextView get() = textView23
private val ListSettingsBinding2.labelThree: TextView get() = textView33
private val ListSettingsBinding2.labelFour: TextView get() = textView42
private val ListSettingsBinding2.dividerOne: View get() = view5
private val ListSettingsBinding2.dividerTwo: View get() = view7
private val ListSettingsBinding2.dividerThree: View get() = view9
private val ListSettingsBinding2.dividerFour: View get() = view11

class DeviceCategoryFragment : BaseSetupFragment<ListSettingsBinding2>() {

    /**
     * Built on first read with LazyThreadSafetyMode.NONE, so creation is not synchronised and the
     * property should only be read from one thread.
     */
    @get:JvmName("setupViewModelValue")
    private val setupViewModel: SharedSetupViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelSupplier(
            this,
            ViewModelStoreSupplier(
                17,
                this
            ),
            17
        )
    )

    /**
     * These six sizes stay 0 until setupListeners gives them fixed values; nothing in this class
     * reads them after that.
     */
    var rowHeight: Int = 0
    var headerHeight: Int = 0
    var footerHeight: Int = 0
    var titleTextSize: Int = 0
    var subtitleTextSize: Int = 0
    var captionTextSize: Int = 0

    /**
     * Public accessor for the lazy property, which is private and has a renamed JVM getter;
     * SetupClickAction reads the view model through it.
     */
    fun getSetupViewModel(): SharedSetupViewModel = setupViewModel

    /**
     * Rows behind the ListView adapter. Every row has "text"; model rows also have "model", and
     * socket rows add "icon". createCategoryAdapter clears and refills this same list instance,
     * which is also the list handed to SimpleAdapter.
     */
    val listItems = ArrayList<Map<String, Any?>>()
    /**
     * Each map goes from model name to a map of hardware version to its DeviceParameter, plus an
     * optional "SocketList" key. For example, Camera params ("X", "A1") and ("X", "B1") give
     * cameraModels = {X: {A1: p1, B1: p2}}. LinkedHashMap keeps models in first-seen order, but
     * the list sorts them anyway.
     */
    val cameraModels = LinkedHashMap<String, HashMap<String, Any?>>()
    val plugModels = LinkedHashMap<String, HashMap<String, Any?>>()
    val sensorModels = LinkedHashMap<String, HashMap<String, Any?>>()
    val gatewayModels = LinkedHashMap<String, HashMap<String, Any?>>()
    /**
     * SetupClickAction adds 2 to this index to skip the leading padding rows, so 0 means the first
     * row after them. It starts at -1, which points at the second blank row.
     */
    var selectedIndex = -1
    /**
     * Set only when createCategoryAdapter accepts a category. It keeps the caller's casing, and
     * SetupClickAction compares it without regard to case.
     */
    var category = ""

    /**
     * Returns null, and leaves category and listItems unchanged, when the name matches none of
     * Camera, Gateway, Sensor or Plug, ignoring case. Otherwise it returns an adapter over the
     * rebuilt listItems.
     */
    fun createCategoryAdapter(category: String): SimpleAdapter? {
        val b = viewBinding

        // All four rows are first set to their inactive icon, main-text colour and hidden divider.
        // Then one row is highlighted, so switching from Plug to Sensor does not leave Plug
        // highlighted.
        b.iconOne.setImageResource(R.drawable.icon_camera_list)
        b.labelOne.setTextColor(AppUtils.getColorCompat(R.color.colorMainText, this))
        // The icon, label and divider numbers do not line up: Plug uses iconFour,
        // labelThree and dividerThree, and Gateway uses iconThree, labelTwo and dividerTwo.
        b.dividerOne.setVisibility(View.GONE)
        b.iconFour.setImageResource(R.drawable.icon_plug_list)
        b.labelThree.setTextColor(AppUtils.getColorCompat(R.color.colorMainText, this))
        b.dividerThree.setVisibility(View.GONE)
        b.iconFive.setImageResource(R.drawable.icon_sensor_list)
        b.labelFour.setTextColor(AppUtils.getColorCompat(R.color.colorMainText, this))
        b.dividerFour.setVisibility(View.GONE)
        b.iconThree.setImageResource(R.drawable.icon_gateway_list)
        b.labelTwo.setTextColor(AppUtils.getColorCompat(R.color.colorMainText, this))
        b.dividerTwo.setVisibility(View.GONE)

        // This match is case-sensitive, unlike the if-chain below. "camera" or any unknown name
        // lands in else and highlights the Camera row, even when the method then returns null.
        when (category) {
            "Sensor" -> {
                b.iconFive.setImageResource(R.drawable.icon_sensor_active)
                b.labelFour.setTextColor(AppUtils.getColorCompat(R.color.colorAccent, this))
                b.dividerFour.setVisibility(View.VISIBLE)
            }
            "Plug" -> {
                b.iconFour.setImageResource(R.drawable.icon_plug_active)
                b.labelThree.setTextColor(AppUtils.getColorCompat(R.color.colorAccent, this))
                b.dividerThree.setVisibility(View.VISIBLE)
            }
            "Gateway" -> {
                b.iconThree.setImageResource(R.drawable.icon_gateway_active)
                b.labelTwo.setTextColor(AppUtils.getColorCompat(R.color.colorAccent, this))
                b.dividerTwo.setVisibility(View.VISIBLE)
            }
            "Camera" -> {
                b.iconOne.setImageResource(R.drawable.icon_camera_active)
                b.labelOne.setTextColor(AppUtils.getColorCompat(R.color.colorAccent, this))
                b.dividerOne.setVisibility(View.VISIBLE)
            }
            else -> {
                b.iconOne.setImageResource(R.drawable.icon_camera_active)
                b.labelOne.setTextColor(AppUtils.getColorCompat(R.color.colorAccent, this))
                b.dividerOne.setVisibility(View.VISIBLE)
            }
        }

        val modelMap: LinkedHashMap<String, HashMap<String, Any?>>
        val modelNames: Set<String>

        // Case-insensitive match: "sensor" picks sensorModels here although the when above
        // highlighted Camera for it.
        if (category.equals("Camera", ignoreCase = true as Boolean)) {
            modelMap = cameraModels
            modelNames = modelMap.keys
        } else if (category.equals("Gateway", ignoreCase = true as Boolean)) {
            modelMap = gatewayModels
            modelNames = modelMap.keys
        } else if (category.equals("Sensor", ignoreCase = true as Boolean)) {
            modelMap = sensorModels
            modelNames = modelMap.keys
        } else {
            if (!category.equals("Plug", ignoreCase = true as Boolean)) {
                return null
            }
            modelMap = plugModels
            modelNames = modelMap.keys
        }

        val selectedCategory = category
        this.category = selectedCategory
        // Plain String ordering, so uppercase names sort before lowercase ones: ["b", "A", "C"]
        // becomes ["A", "C", "b"].
        val sortedModels = ArrayList(modelNames).sorted()
        // Two blank rows pad each end of the list
        val emptyItem = HashMap<String, Any?>()
        listItems.clear()
        emptyItem.put("text", "")
        listItems.add(emptyItem)
        listItems.add(emptyItem)

        for (model in sortedModels) {
            val version = modelMap[model]!!
            // A model whose versions brought no socket map gets a single row, showing and keyed by
            // the model name.
            if (version["SocketList"] == null) {
                val entry = LinkedHashMap<String, Any?>()
                entry.put("text", model)
                entry.put("model", model)
                listItems.add(entry)
                continue
            }

            // The socket list maps region name to the sockets sold for that region. It is the map
            // of the last new version that had a non-empty socketMap.
            val socketList = version["SocketList"] as HashMap<String, List<SetupData.DeviceParameter.SocketInfo>>
            val subItems = ArrayList<HashMap<String, Any?>>()

            // The API site is read again for every model that has sockets.
            val apiSite = getSetupViewModel().repository.readApiSite()
            // When the site equals Remote.baseURL, no socket rows are made and the model falls
            // through to the single default row below.
            if (apiSite != Remote.baseURL) {
                // Regions are tried in sorted order against the lowercased site. With regions
                // ["EU", "JP"] and a site containing "jp", "JP" is chosen. With no match the loop
                // ends on "JP", the last region.
                var matchedRegion = "US"
                val apiSiteLower = apiSite.lowercase(Locale.getDefault())
                val sortedRegions = ArrayList(socketList.keys)
                Collections.sort(sortedRegions)
                // Falls back to the last region when none matches the API site
                for (region in sortedRegions) {
                    matchedRegion = region
                    if (apiSiteLower.contains(region.lowercase(Locale.getDefault()), false)) {
                        break
                    }
                }
                val sockets = socketList[matchedRegion]!!
                // Each socket becomes its own row, keeping the model name so that a pick on any
                // socket row resolves to the same model.
                for (si in sockets) {
                    val item = HashMap<String, Any?>()
                    item.put("text", si.name)
                    item.put("icon", si.icon)
                    item.put("model", model)
                    subItems.add(item)
                }
            }

            // Both the baseURL case and a region with an empty socket list end here, showing the
            // model as one plain row.
            if (subItems.isEmpty()) {
                val defaultItem = HashMap<String, Any?>()
                defaultItem.put("text", model)
                defaultItem.put("model", model)
                listItems.add(defaultItem)
            } else {
                listItems.addAll(subItems)
            }
        }

        // Two more blank rows close the list. For models ["A", "B"] with no sockets, listItems is
        // [blank, blank, A, B, blank, blank].
        listItems.add(emptyItem)
        listItems.add(emptyItem)
        // Only the "text" key is bound, into R.id.lineName of each list_branch_item row. "model"
        // and "icon" stay in the maps for SetupClickAction to read.
        return SimpleAdapter(context, listItems, R.layout.list_branch_item, arrayOf("text"), intArrayOf(R.id.lineName))
    }

    /**
     * Nothing to do here; all view work, data loading included, is in setupListeners.
     */
    override fun setupViews() {}

    /**
     * Styles the list, rebuilds the four model maps from the setup data, shows the Camera list and
     * attaches the click handlers. The maps must be filled before the createCategoryAdapter call
     * further down.
     */
    override fun setupListeners() {
        val binding = viewBinding

        rowHeight = 40
        headerHeight = 50
        footerHeight = 60
        titleTextSize = 14
        subtitleTextSize = 18
        captionTextSize = 22

        // A one-pixel divider in the background colour between list rows.
        val divider = ColorDrawable(getResources().getColor(R.color.colorBackground))
        binding.listView.setDivider(divider)
        binding.listView.setDividerHeight(1)
        // The scroll listener gets both the fragment and the binding, so it can reach the
        // fragment's public state.
        binding.listView.setOnScrollListener(ListScrollListener(this, binding))

        val deviceList = getSetupViewModel().setupCoordinator.getSetupData().mDeviceList
        // Cleared first, so a second call rebuilds the maps instead of merging into stale entries.
        cameraModels.clear()
        gatewayModels.clear()
        sensorModels.clear()
        plugModels.clear()

        // Categories here must match exactly, case included (compareTo == 0). Params of any other
        // category, such as "camera", are skipped.
        for (param in deviceList) {
            val targetMap: LinkedHashMap<String, HashMap<String, Any?>>
            if (param.category.compareTo("Camera") == 0) {
                targetMap = cameraModels
            } else if (param.category.compareTo("Gateway") == 0) {
                targetMap = gatewayModels
            } else if (param.category.compareTo("Sensor") == 0) {
                targetMap = sensorModels
            } else {
                if (param.category.compareTo("Plug") != 0) continue
                targetMap = plugModels
            }

            // A version already present under a model is ignored entirely, so the first param for
            // each model/version pair wins, along with its socket map.
            if (targetMap.containsKey(param.model)) {
                val modelEntry = targetMap[param.model]!!
                if (!modelEntry.containsKey(param.ver)) {
                    @Suppress("UNCHECKED_CAST")
                    val castedEntryMap = modelEntry as HashMap<String, Any?>
                    castedEntryMap.put(param.ver, param)
                    // Putting the same map back under an existing key changes nothing, and a
                    // LinkedHashMap keeps the model's original position.
                    targetMap.put(param.model, castedEntryMap)
                    // Each new version that has sockets replaces "SocketList". With versions A1
                    // (sockets S1) then B1 (sockets S2), the model keeps S2.
                    if (param.socketMap.size > 0) {
                        castedEntryMap.put("SocketList", param.socketMap)
                    }
                }
            } else {
                // The first param seen for a model creates its version map.
                val newModelEntry = HashMap<String, Any?>()
                newModelEntry.put(param.ver, param)
                targetMap.put(param.model, newModelEntry)
                if (param.socketMap.size > 0) {
                    newModelEntry.put("SocketList", param.socketMap)
                }
            }
        }

        // Camera is the first category shown; its adapter is non-null as long as "Camera" stays
        // one of the four accepted names.
        val adapter = createCategoryAdapter("Camera")
        if (adapter != null) {
            binding.listView.setAdapter(adapter)
        }

        // Each category row gets a handler with its own index (layoutOne 0, layoutThree 1,
        // layoutFour 2, layoutTwo 3). Clicks are debounced at 500 ms.
        AppUtils.setDebouncedClick(binding.layoutOne, 500L, CategoryClickHandler(this, binding, 0))
        AppUtils.setDebouncedClick(binding.layoutThree, 500L, CategoryClickHandler(this, binding, 1))
        AppUtils.setDebouncedClick(binding.layoutFour, 500L, CategoryClickHandler(this, binding, 2))
        AppUtils.setDebouncedClick(binding.layoutTwo, 500L, CategoryClickHandler(this, binding, 3))
        // The footer button runs SetupClickAction kind 0, which confirms the selected model.
        // iconTwo runs kind 1, which only shows an information dialog.
        AppUtils.setDebouncedClick(binding.button, 500L, SetupClickAction(this, 0))
        AppUtils.setDebouncedClick(binding.iconTwo, 500L, SetupClickAction(this, 1))
    }

    /**
     * Inflates list_settings without attaching it, then checks for the required views one by one
     * and returns a binding only when all are found.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ListSettingsBinding2 {
        val root = inflater.inflate(R.layout.list_settings, container, false)
        // Before each lookup, missingIdRes is set to the id being checked, so when a check fails
        // it still names that view. For example, if headerLayout is absent, the exception names
        // headerLayout.
        var missingIdRes = R.id.backgroundView
        if (root.findViewById<View>(R.id.backgroundView) != null) {
            missingIdRes = R.id.button
            val button = root.findViewById<Button>(R.id.button)
            if (button != null) {
                missingIdRes = R.id.headerLayout
                if (root.findViewById<ConstraintLayout>(R.id.headerLayout) != null) {
                    missingIdRes = R.id.frameLayout
                    if (root.findViewById<FrameLayout>(R.id.frameLayout) != null) {
                        missingIdRes = R.id.iconBack
                        if (root.findViewById<ImageView>(R.id.iconBack) != null) {
                            missingIdRes = R.id.iconLogo
                            if (root.findViewById<ImageView>(R.id.iconLogo) != null) {
                                missingIdRes = R.id.iconOne
                                val iconOne = root.findViewById<ImageView>(R.id.iconOne)
                                if (iconOne != null) {
                                    missingIdRes = R.id.iconTwo
                                    val iconTwo = root.findViewById<ImageView>(R.id.iconTwo)
                                    if (iconTwo != null) {
                                        missingIdRes = R.id.iconThree
                                        val iconThree = root.findViewById<ImageView>(R.id.iconThree)
                                        if (iconThree != null) {
                                            missingIdRes = R.id.iconFour
                                            val iconFour = root.findViewById<ImageView>(R.id.iconFour)
                                            if (iconFour != null) {
                                                missingIdRes = R.id.iconFive
                                                val iconFive = root.findViewById<ImageView>(R.id.iconFive)
                                                if (iconFive != null) {
                                                    missingIdRes = R.id.imageView
                                                    if (root.findViewById<ImageView>(R.id.imageView) != null) {
                                                        missingIdRes = R.id.listView
                                                        val listView = root.findViewById<ListView>(R.id.listView)
                                                        if (listView != null) {
                                                            missingIdRes = R.id.layoutOne
                                                            val layoutOne = root.findViewById<LinearLayout>(R.id.layoutOne)
                                                            if (layoutOne != null) {
                                                                missingIdRes = R.id.layoutHeader
                                                                if (root.findViewById<LinearLayout>(R.id.layoutHeader) != null) {
                                                                    missingIdRes = R.id.layoutTwo
                                                                    val layoutTwo = root.findViewById<LinearLayout>(R.id.layoutTwo)
                                                                    if (layoutTwo != null) {
                                                                        missingIdRes = R.id.layoutThree
                                                                        val layoutThree = root.findViewById<LinearLayout>(R.id.layoutThree)
                                                                        if (layoutThree != null) {
                                                                            missingIdRes = R.id.layoutFour
                                                                            val layoutFour = root.findViewById<LinearLayout>(R.id.layoutFour)
                                                                            if (layoutFour != null) {
                                                                                missingIdRes = R.id.relativeLayout
                                                                                if (root.findViewById<RelativeLayout>(R.id.relativeLayout) != null) {
                                                                                    missingIdRes = R.id.toolbar
                                                                                    if (root.findViewById<View>(R.id.toolbar) != null) {
                                                                                        missingIdRes = R.id.toolbar2
                                                                                        if (root.findViewById<View>(R.id.toolbar2) != null) {
                                                                                            missingIdRes = R.id.labelOne
                                                                                            val labelOne = root.findViewById<TextView>(R.id.labelOne)
                                                                                            if (labelOne != null) {
                                                                                                missingIdRes = R.id.labelTwo
                                                                                                val labelTwo = root.findViewById<TextView>(R.id.labelTwo)
                                                                                                if (labelTwo != null) {
                                                                                                    missingIdRes = R.id.labelThree
                                                                                                    val labelThree = root.findViewById<TextView>(R.id.labelThree)
                                                                                                    if (labelThree != null) {
                                                                                                        missingIdRes = R.id.labelFour
                                                                                                        val labelFour = root.findViewById<TextView>(R.id.labelFour)
                                                                                                        if (labelFour != null) {
                                                                                                            missingIdRes = R.id.tvTitle
                                                                                                            if (root.findViewById<TextView>(R.id.tvTitle) != null) {
                                                                                                                missingIdRes = R.id.dividerOne
                                                                                                                val dividerOne = root.findViewById<View>(R.id.dividerOne)
                                                                                                                if (dividerOne != null) {
                                                                                                                    missingIdRes = R.id.dividerTwo
                                                                                                                    val dividerTwo = root.findViewById<View>(R.id.dividerTwo)
                                                                                                                    if (dividerTwo != null) {
                                                                                                                        missingIdRes = R.id.dividerThree
                                                                                                                        val dividerThree = root.findViewById<View>(R.id.dividerThree)
                                                                                                                        if (dividerThree != null) {
                                                                                                                            missingIdRes = R.id.dividerFour
                                                                                                                            val dividerFour = root.findViewById<View>(R.id.dividerFour)
                                                                                                                            if (dividerFour != null) {
                                                                                                                                // Several ids, such as headerLayout, toolbar and
                                                                                                                                // tvTitle, are only checked for presence and never
                                                                                                                                // passed in. The layout's root must be a
                                                                                                                                // ConstraintLayout, or this cast throws.
                                                                                                                                return ListSettingsBinding2(root as ConstraintLayout, button, iconOne, iconTwo, iconThree, iconFour, iconFive, listView, layoutOne, layoutTwo, layoutThree, layoutFour, labelOne, labelTwo, labelThree, labelFour, dividerOne, dividerTwo, dividerThree, dividerFour)
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the first missing id into its full resource name for the exception message.
        val missingId = root.getResources().getResourceName(missingIdRes)
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
