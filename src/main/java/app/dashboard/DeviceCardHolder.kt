/*
 * Binds one list card in one of two modes chosen by viewType. Type 0 casts the item to
 * DashboardInfo and shows a device's name, status line, icons, an optional progress ring and a
 * plug countdown. Any other type casts it to a list of OfferData and fills a subscription plan
 * card. Both modes store their views in the same ten fields, looked up from different layout ids.
 * bindController resets the device card, then applies exactly one status branch in a fixed
 * priority order. The plug ticker lives in the inherited subscriptions, which are cleared on
 * rebind and in onDetachController.
 */
package app.dashboard

import com.drarano.unify.R
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayoutManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.devices.ui.DispatchingHandler
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.subscription2.OfferData
import app.subscription2.PromotionSubscriptionHandler
import app.subscription2.SubscriptionFragment
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import app.automation3.ProgressListener
import com.drarano.unify.model.Feature
import com.drarano.unify.view.CircleWaveView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * viewType is fixed at construction and is the only thing that picks the binding mode in both
 * bindController and onDetachController.
 */
class DeviceCardHolder(view: View, val viewType: Int) : ControlledViewHolder(view) {
    /**
     * Every view field is null until bindController looks it up, and a field can hold a different
     * kind of view per mode. For example, waveProgress is a CircleWaveView on device cards but a
     * TextView hint on plan cards, and cardView is a CardView or a Button.
     */
    var statusIcon: ImageView? = null
    var titleText: TextView? = null
    var statusText: TextView? = null
    var contentLayout: LinearLayout? = null
    var detailView: View? = null
    var badgeView: View? = null
    var actionIcon: View? = null
    var extraIcon: View? = null
    var waveProgress: View? = null
    var cardView: View? = null

    companion object {
        /**
         * Only this viewType value gets the device layout; every other value is bound as a plan
         * card.
         */
        const val DEFAULT_TYPE = 0
    }

    // --- Logic Helper Methods ---

    fun showProgress(
        stopWave: Boolean,
        statusChangeListener: ProgressListener
    ) {
        (waveProgress as CircleWaveView?)!!.apply {
            // Sizes the ring's width to the content layout's measured height, so a 120 px tall
            // content row gives a 120 px wide ring. Before the layout is measured (height 0) the
            // old width is kept. Both `!!` casts require a device card that bindController has
            // already set up.
            val layoutParams = layoutParams
            if (contentLayout!!.measuredHeight > 0) {
                layoutParams.width = contentLayout!!.measuredHeight
            }
            // Assigning the params back makes the view request a new layout with the changed
            // width; editing the object in place does not.
            this.layoutParams = layoutParams
        }
        
        AppUtils.showView(waveProgress as CircleWaveView?)
        
        (waveProgress as? CircleWaveView)?.apply {
            setImageResource(R.drawable.ic_device_progress)
            setImageResourceFocus(R.drawable.ic_device_progress_focus)
            setWaveCircleColor(ContextCompat.getColor(this@DeviceCardHolder.context, R.color.progress_ring_bg_color))
            setProcessBarColor(ContextCompat.getColor(this@DeviceCardHolder.context, R.color.progress_ring_color))
            setMode(1)
            // stopWave picks the ring's loading level: true shows 100 percent, false shows 0.
            setPercentOfLoading(if (stopWave) 100 else 0)
            // bindController passes a LoadingWaveController here, so ring status changes go back
            // to the dashboard for this device.
            setOnStatusChangeListener(statusChangeListener)
        }
    }
    
    /**
     * Shared by the updating, low-battery and offline states: white title and status text on the
     * firstItemBackground card colour. The online branch switches them back to black on white.
     */
    fun setWhiteTextStyle() {
        titleText?.setTextColor(Color.WHITE)
        statusText?.setTextColor(Color.WHITE)
        (cardView as? CardView)?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.firstItemBackground))
    }

    /**
     * Updates the status line and its icon together. The reset step calls this with icon 0 and an
     * empty string.
     */
    fun setStatusText(icon: Int, text: String) {
        statusText?.text = text
        (extraIcon as? ImageView)?.let {
            AppUtils.loadImageResource(it, icon)
        }
    }
    
    fun setIconState(icon: Int, onClick: ((View) -> Unit)?) {
        // An icon of 0 also hides the progress ring. Any state without an action icon therefore
        // drops a ring left over from an earlier binding of this holder.
        if(icon == 0 ){
            AppUtils.hideView(waveProgress as CircleWaveView?)
        }
        (actionIcon as? ImageView)?.let {
            AppUtils.loadImageResource(it, icon)
        }
        // A null onClick leaves any handler already on actionIcon in place. That is why
        // bindController also clears that listener directly during the reset.
        if (onClick != null) {
            AppUtils.setDebouncedClick(actionIcon as ImageView?, 500L, onClick )
        }
    }
    
    /**
     * member and fragment are cast according to viewType without checks, so pairing the wrong type
     * with a view type throws ClassCastException.
     */
    override fun bindController(member: Any, fragment: ScreenCallbacks) {
        val contentView = this.itemView
        
        when (viewType) {
            DEFAULT_TYPE -> {
                val deviceInfo =  member as DashboardInfo
                val dashboardFragment = fragment as DashboardFragment
                // Initialize views
                statusIcon =  contentView.findViewById(R.id.iconImageView)
                titleText = contentView.findViewById(R.id.titleText)
                detailView = contentView.findViewById(R.id.iconActionImage)
                waveProgress = contentView.findViewById(R.id.wave_progressbar)
                badgeView = contentView.findViewById(R.id.iconBadgeImage)
                statusText = contentView.findViewById(R.id.statusText)
                cardView = contentView.findViewById(R.id.cardView)
                actionIcon = contentView.findViewById(R.id.deviceActionIcon)
                extraIcon = contentView.findViewById(R.id.extraIcon)
                contentLayout = contentView.findViewById(R.id.contentLayout)
        
                // Inside a Flexbox layout each device card takes half the row width, so cards sit
                // two per row.
                val lp = contentView.layoutParams
                if (lp is FlexboxLayoutManager.LayoutParams) {
                    val cardLp = lp
                    cardLp.flexBasisPercent = 0.5f
                    cardLp.alignSelf = 4
                }

                // Reset state
                subscriptions.clear()
                // A holder can be rebound to another device. Clearing the text, the action icon and
                // the click handlers first, and hiding the ring and the update state, stops the
                // previous device's state from showing on this card.
                setStatusText(0, "")
                setIconState(0, null)
                actionIcon?.setOnClickListener(null)
                contentView.setOnClickListener(null)
                // The updating branch dims the icon to 0.3. Restoring it here keeps a reused
                // holder from staying dimmed.
                statusIcon?.alpha = 1f
                AppUtils.hideView(detailView as ImageView?)

                // --- Data Extraction ---
                val deviceFeature = deviceInfo.feature
                val isOnline = deviceInfo.isOnline
                val deviceStatus = deviceInfo.status
                val deviceSetting = deviceInfo.setting
                val socketType = deviceInfo.socketType
                val socketIdx = deviceInfo.idx
                val modelName = deviceInfo.model

                // Online style
                if (isOnline) {
                    // The online look is applied before the branches below, and the updating and
                    // low-battery branches may then override it with the white style.
                    titleText?.setTextColor(Color.BLACK)
                    statusText?.setTextColor(Color.BLACK)
                    (cardView as? CardView)?.setCardBackgroundColor(Color.WHITE)
                    // This "dry" text is only a default. Any later branch that sets status text
                    // replaces it, and a siren with water detection sets it again.
                    if (deviceFeature.contains(Feature.WATER_DETECTION)) {
                        setStatusText(R.drawable.ic_status_dry, context.getString(R.string.dry))
                    }
                    statusIcon?.let { icon ->
                        val contact = deviceStatus.contact
                        // A missing contact status counts as closed when picking the icon variant.
                        val isOpen = contact != null && contact.isOpen
                        AppUtils.loadImageResource(icon,
                            AppUtils.getModelIconRes(deviceInfo.model, deviceInfo.socketType, deviceInfo.idx, 2, false, isOpen)
                        )
                    }
                }
                titleText?.text = deviceInfo.name
        
                // --- BRANCH 1: UPDATING ---
                if (deviceInfo.isUpdating) {
                    // Updating is checked first, so an updating device shows the upgrade state
                    // whether or not it is online. Its socket icon is dimmed to 30 percent,
                    // detailView is shown, and the whole card becomes clickable.
                    statusIcon?.let { icon ->
                        AppUtils.loadImageResource(icon,
                            AppUtils.getSocketIconRes(modelName, socketType)
                        )
                    }
                    statusIcon?.alpha = 0.3f
                    AppUtils.showView(detailView as ImageView?)
        
                    setWhiteTextStyle()
                    setStatusText(R.drawable.ic_status_upgrade, context.getString(R.string.start_firmware_upgrade))
                    AppUtils.setDebouncedClick(contentView, 500L, DeviceActionClickListener(dashboardFragment, deviceInfo, 3))
                }
        
                // --- BRANCH 2: ONLINE (In Range) ---
                else if (isOnline && (deviceStatus.inRange?.isInRange ?: true)) {
                    
                    // Sub-branch: Water Leak + Siren
                    if (deviceStatus.waterLeak?.isLeak == true && deviceStatus.alarm?.isSiren == true) {
                        // This branch runs only when the device is online and its range status is
                        // in range or absent (null counts as in range). Its sub-branches are tried
                        // in order and only the first match applies: leak with siren, leak, siren
                        // on, siren off, low battery, battery warning, contact open, contact
                        // closed, then the plug and power-saving fallback.
                        setStatusText(R.drawable.ic_status_water_leak, context.getString(R.string.alert_event_water_leaked))
                        // The ring starts at 100 percent. The listener's last argument differs per
                        // ring case (0 here, 1 for siren on, 2 for siren off).
                        showProgress(true, LoadingWaveController(dashboardFragment, deviceInfo, this, 0))
                    }

                    
                    // Sub-branch: Water Leak Only
                    else if (deviceStatus.waterLeak?.isLeak == true) {
                        setStatusText(R.drawable.ic_status_water_leak, context.getString(R.string.alert_event_water_leaked))
                    }
                    
                    // Sub-branch: Siren (No Water Leak)
                    else if (deviceStatus.alarm?.isSiren == true && !deviceFeature.contains(Feature.SIREN_ALARM_TYPE)) {
                        // Devices with the SIREN_ALARM_TYPE feature skip this case. A siren on a
                        // water-detection device still shows the dry status, but it gets the ring.
                        if (deviceFeature.contains(Feature.WATER_DETECTION)) {
                            setStatusText(R.drawable.ic_status_dry, context.getString(R.string.dry))

                        } else {
                            setStatusText(R.drawable.ic_status_siren, context.getString(R.string.siren_is_on))
                         
                        }
                        showProgress(true, LoadingWaveController(dashboardFragment, deviceInfo, this, 1))
                    }
                    
                    // Sub-branch: Siren Off
                    else if (deviceStatus.alarm?.isSiren == false &&
                        !deviceFeature.contains(Feature.SIREN_CANNOT_TURN_ON) && !deviceFeature.contains(Feature.SIREN_ALARM_TYPE)) {

                        setStatusText(R.drawable.ic_status_siren, context.getString(R.string.siren_is_off))
                        // The ring starts at 0 percent. Devices with SIREN_CANNOT_TURN_ON or
                        // SIREN_ALARM_TYPE fall through to the battery and contact checks instead.
                        showProgress(false, LoadingWaveController(dashboardFragment, deviceInfo, this, 2))
                    }
                    
                    // Sub-branch: Low Battery
                    else if (deviceInfo.isBatteryLow) {
                        // Low battery uses the same socket icon and white style as the offline
                        // branch, but keeps this branch's click handling.
                        statusIcon?.let { icon ->
                            AppUtils.loadImageResource(icon,
                                AppUtils.getSocketIconRes(modelName, socketType)
                            )
                        }
                        setWhiteTextStyle()
                        setStatusText(R.drawable.ic_status_battery_low, getStringById(R.string.charge_battery))
                    }
                    
                    // Sub-branch: Warning Battery
                    else if (deviceInfo.isBatteryWarning) {
                        setStatusText(R.drawable.ic_status_battery_warning, getStringById(R.string.low_battery))
                    }
                    
                    // Sub-branch: Sensor Open
                    else if (deviceStatus.contact?.isOpen == true) {
                        setStatusText(R.drawable.ic_status_opened, context.getString(R.string.event_status_opened))
                        // Open and closed contacts show no action icon. Passing 0 also hides any
                        // ring.
                        setIconState(0, null)
                    }
                    
                    // Sub-branch: Sensor Closed
                    else if (deviceStatus.contact?.isOpen == false) {
                        setStatusText(R.drawable.ic_status_closed, context.getString(R.string.event_status_closed))
                        setIconState(0, null)
                    }
                    
                    // Sub-branch: Fallback / Plug Logic
                    else {
                        // The plug timer is compared in seconds against the current time in
                        // milliseconds divided by 1000. With timer 1000 and a clock of 900000 ms
                        // (900 s) the timer is active with 100 s left. A missing plug or timer
                        // counts as inactive.
                        val isPlugActive = deviceSetting.plug != null && deviceSetting.plug?.timer != null &&
                                (deviceSetting.plug?.timer?.toLong() ?: 0) > (System.currentTimeMillis() / 1000)

                        if (isPlugActive) {
                            val plug = deviceSetting.plug
                            if (plug != null) {
                                // The switch state picks the icon variant while the timer runs.
                                // The action icon below shows stop when the plug is on and start
                                // when it is off.
                                if (plug.switch) {
                                    statusIcon?.let { AppUtils.loadImageResource(it, AppUtils.getModelIconRes(modelName, socketType, socketIdx, 8, true, false)) }
                                } else {
                                    statusIcon?.let { AppUtils.loadImageResource(it, AppUtils.getModelIconRes(modelName, socketType, socketIdx, 8, false, false)) }
                                }

                                // Start the countdown formatter immediately
                                AppUtils.countdownTo(plug.timer, PlugCountdownListener(this, plug, 0))

                                // Set the correct icon based on switch status
                                setIconState(
                                    if (plug.switch) R.drawable.ic_device_stop else R.drawable.ic_device_start,
                                    DeviceActionClickListener(dashboardFragment, deviceInfo, 4)
                                )

                                // Start the subscriber for counting down
                                val timer = deviceSetting.plug?.timer
                                // The timer is read and checked again before starting the ticker.
                                // A timer that expired between the two checks gets no ticker.
                                if (timer != null && timer.toLong() > System.currentTimeMillis() / 1000) {
                                    // interval(0, 1) emits at once and then every second, with
                                    // ticks produced on the computation scheduler and handled on
                                    // the main thread by DeviceTaskHandler.
                                    val ticker = Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                    // DispatchingHandler receives any error from the ticker.
                                    val subscriber = ticker.subscribe(
                                        DeviceTaskHandler(plug, this, deviceInfo, dashboardFragment, 0),
                                        DispatchingHandler(28)
                                    )
                                    // Keeping the ticker in subscriptions lets the next bind and
                                    // onDetachController stop it. Otherwise it would keep updating
                                    // a holder reused for another device.
                                    subscriptions.add(subscriber)
                                }
                            }

                        } else {
                            // --- Default State (Plug OFF or Timer Expired) ---
                            
                            // Only show "Power Saving" if we are NOT in an active timer state
                            if (deviceSetting.plug?.switch == true) {
                                // Without an active timer the plug state comes straight from the
                                // switch flag. On and off get different action codes (1 and 2)
                                // from the timer case (4).
                                statusIcon?.let { AppUtils.loadImageResource(it, AppUtils.getModelIconRes(modelName, socketType, socketIdx, 8, true, false)) }
                                setStatusText(R.drawable.ic_status_plug, context.getString(R.string.item_on))
                                setIconState(R.drawable.ic_device_stop, DeviceActionClickListener(dashboardFragment, deviceInfo, 1))

                            } else if (deviceSetting.plug?.switch == false) {
                                statusIcon?.let { AppUtils.loadImageResource(it, AppUtils.getModelIconRes(modelName, socketType, socketIdx, 8, false, false)) }
                                setStatusText(R.drawable.ic_status_plug, context.getString(R.string.item_off))
                                setIconState(R.drawable.ic_device_start, DeviceActionClickListener(dashboardFragment, deviceInfo, 2))

                            } else if (deviceFeature.contains(Feature.POWER_SAVING)) {
                                // Power saving shows only when the device has no plug setting at
                                // all, because a plug with either switch value is handled above.
                                setStatusText(R.drawable.ic_status_power_saving, context.getString(R.string.power_saving))
                            }
                        }
                    }
                }
                
                // --- BRANCH 3: OFFLINE ---
                else {
                    // Reached when the device is not updating and is either offline or online with
                    // a range status saying it is out of range.
                    statusIcon?.let { icon ->
                        AppUtils.loadImageResource(icon,
                            AppUtils.getSocketIconRes(modelName, socketType)
                        )
                    }
                    setWhiteTextStyle()
                    setStatusText(R.drawable.ic_status_offline, context.getString(R.string.offline))
                }

                // --- Global Logic (Outside If/Else) ---

                // Status Icon Click Listener
                AppUtils.setDebouncedClick(statusIcon, 500L, DeviceActionClickListener(deviceInfo, dashboardFragment))

                // Badge View Visibility Logic
                (badgeView as? ImageView)?.visibility = View.GONE
            }
            
            else -> {
                // Only the List cast itself is checked at runtime. The elements are read as
                // OfferData and fail on first use if they are not.
                val offerData = member as List<OfferData>
                
                // This local shadows the fragment parameter for the rest of the branch. A fragment
                // that is not a SubscriptionFragment throws here.
                val fragment = fragment as SubscriptionFragment
                // The device-named fields hold the plan card's views. statusIcon is the plan icon,
                // titleText the title, statusText the price, detailView/badgeView/actionIcon are
                // the devices, storage and favourites texts, contentLayout is the trial row,
                // extraIcon is its end date, waveProgress is the hint and cardView is the button.
                statusIcon = contentView.findViewById(R.id.plan_icon)
                titleText = contentView.findViewById(R.id.plan_title)
                statusText = contentView.findViewById(R.id.plan_price)
                detailView = contentView.findViewById(R.id.plan_devices)
                badgeView = contentView.findViewById(R.id.plan_storage)
                actionIcon = contentView.findViewById(R.id.plan_favorites)
                contentLayout = contentView.findViewById(R.id.trial_layout)
                extraIcon = contentView.findViewById(R.id.trial_end_date)
                waveProgress = contentView.findViewById(R.id.plan_hint)
                cardView = contentView.findViewById(R.id.button)

                // Background Resources
                val bgImages = AppUtils.planIcons
                // Both arrays are indexed by the plan level's enum ordinal, so they need one entry
                // per level in declaration order.
                val titles = AppUtils.planTitles

                // Logic: Comparison View (2 items)
                if (offerData.size == 2) {
                    // The default of 3 is kept when an offer has no offer details. Otherwise an
                    // offer type equal to "free" (ignoring case) gives 1 and any other type gives
                    // 2. Each value goes to getPricingSummary for its own offer.
                    var discountType = 3
                    var discountType2 = 3
                    
                    // Determine discount types
                    if (offerData[0].subscriptionOfferDetail?.offerType != null) {
                        discountType = if (offerData[0].subscriptionOfferDetail?.offerType!!.equals("free", ignoreCase = true)) 1 else 2
                    }
                    if (offerData[1].subscriptionOfferDetail?.offerType != null) {
                         discountType2 = if (offerData[1].subscriptionOfferDetail?.offerType!!.equals("free", ignoreCase = true)) 1 else 2
                    }

                    statusIcon?.setImageResource(bgImages[offerData[0].uiProduct.level.ordinal])
                    offerData[0].uiProduct.externalCode
                    if (offerData[1].subscriptionOfferDetail?.offerType == null) {
                        offerData[1].uiProduct.externalCode
                    }

                    // The title, icon and feature texts come from the first offer only. The second
                    // offer only contributes its price summary.
                    titleText?.text = AppUtils.getStringRes(titles[offerData[0].uiProduct.level.ordinal]) + ""

                    // Both offers must have a pricing phase list, or the `!!` throws.
                    val summary1 = AppUtils.getPricingSummary(context, offerData[0].pricingPhaseList!!,  discountType)
                    val summary2 = AppUtils.getPricingSummary(context, offerData[1].pricingPhaseList!!,  discountType2)
                    
                    // The price line reads as the first summary, then the localized "from" string,
                    // then the second summary.
                    statusText?.text = "$summary1 ${getStringById(R.string.from)} $summary2"

                    (detailView as? TextView)?.text = context.getString(R.string.devices_number, offerData[0].uiProduct.maxDeviceCount)
                    (badgeView as? TextView)?.text = context.getString(R.string.cloud_storage, offerData[0].uiProduct.space)
                    (actionIcon as? TextView)?.text = context.getString(R.string.dashboard_favourites, offerData[0].uiProduct.maxFavoriteCount)
                    // The comparison view hides the trial row and blanks its end-date text.
                    contentLayout?.visibility = View.GONE
                    (extraIcon as? TextView)?.text = ""
                    (waveProgress as? TextView)?.text = context.getString(R.string.register_for_free)

                    // The button's click gets the whole two-offer list through ViewClickLambda
                    // with code 14.
                    AppUtils.setDebouncedClick(cardView as Button?, 500L,  ViewClickLambda(
                        fragment,
                        14,
                        offerData
                    )::invoke)
                } 
                // Logic: Single Item View
                else if (offerData.size == 1 && offerData.first().uiProduct.code == "cnvr-free-trial"
                ) {
                    // Only a single offer with the exact code "cnvr-free-trial" takes this path.
                    // Lists of any other size, or another single code, leave all plan views as
                    // they were.
                    statusIcon?.setImageResource(bgImages[offerData[0].uiProduct.level.ordinal])
                    titleText?.text = AppUtils.getStringRes(titles[offerData[0].uiProduct.level.ordinal]) + ""

                    // The price line is empty for the trial, and the trial row below is shown
                    // instead, with its end date taken from the offer's plan.
                    statusText?.text = ""
                    (detailView as? TextView)?.text = context.getString(R.string.devices_number, offerData[0].uiProduct.maxDeviceCount)
                    (badgeView as? TextView)?.text = context.getString(R.string.cloud_storage, offerData[0].uiProduct.space)
                    (actionIcon as? TextView)?.text = context.getString(R.string.dashboard_favourites, offerData[0].uiProduct.maxFavoriteCount)
                    contentLayout?.visibility = View.VISIBLE
                    (extraIcon as? TextView)?.text = context.getString(R.string.subscription_end_date, AppUtils.getExpiryDate(offerData[0].product))
                    (waveProgress as? TextView)?.text = context.getString(R.string.register_now)
                    (cardView as? Button)?.text = context.getString(R.string.get_started)
                    (cardView as? Button)?.setTextColor(Color.WHITE)
                    (cardView as? Button)?.background = context.getDrawable(R.drawable.bg_btn_blue_selector)

                    // The trial button opens the promotion flow through
                    // PromotionSubscriptionHandler with code 3.
                    AppUtils.setDebouncedClick(cardView as Button?, 500L,  PromotionSubscriptionHandler(
                        fragment,
                        3
                    ))
                }
            }
        }
    }

    /**
     * Device cards clear their subscriptions, which stops any plug countdown ticker. Plan cards
     * leave detaching to the base class.
     */
    override fun onDetachController(member: Any, fragment: ScreenCallbacks) {
        when (viewType) {
            DEFAULT_TYPE -> {
                subscriptions.clear()
            }
            else -> super.onDetachController(member, fragment)
        }
    }
}

/** The offer's id, under the name the plan card reads the offer's type by ("free" for a free trial). */
private val com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails.offerType: String?
    get() = offerId

/** The offer's plan, under the name the free-trial card reads its end date from. */
private val OfferData.product get() = uiProduct
