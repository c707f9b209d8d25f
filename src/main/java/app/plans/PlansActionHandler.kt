/*
 * Routes callbacks from the plans screen to PlansFragment using an action code fixed at
 * construction, so one class serves many callbacks. Action 1 takes the product list and sorts it
 * into the fragment's seven product groups by plan level. It then fills one card per group from
 * that group's products and asks the fragment to redraw its cards. Other codes store the
 * subscription or trial flag, show an update dialog for one server error, format a product's
 * price, open a bottom sheet for one group, or call repositories or reload. Codes that format a
 * price return it; the rest return Unit.
 */
package app.plans

import app.actions.FragmentAction
import app.automation2.ActionButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.media.AppUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.View
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity

class PlansActionHandler(private val owner: PlansFragment, private val action: Int): Function1<Any?, Any> {
    /**
     * The expected type of value depends on the action code; a value of the wrong type makes the
     * cast throw.
     */
    override fun invoke(value: Any?): Any {
        when(action) {
            0 -> {
                // A null value is accepted and clears the stored subscription before the cards are
                // redrawn.
                val subscription: UiSubscription? = value as UiSubscription?
                (owner).currentSubscription = (subscription)
                owner.updatePlanCards()
            }
            1 -> {
                // Unchecked cast: element types are not checked here, and a null value throws.
                val it: List<UiProduct> = value as List<UiProduct>
                // An empty list leaves every group and card as it was, so an empty load does not
                // blank the screen.
                if (!it.isEmpty()) {
                    // All seven groups are cleared before sorting, so products from an earlier
                    // call never linger or appear twice.
                    owner.trialProducts.clear()
                    val list = owner.standardProducts
                    list.clear()
                    val basicList = owner.basicProducts
                    basicList.clear()
                    val premiumList = owner.premiumProducts
                    premiumList.clear()
                    val proList = owner.proProducts
                    proList.clear()
                    val liteList = owner.liteProducts
                    liteList.clear()
                    val proPlusList = owner.proPlusProducts
                    proPlusList.clear()
                    val trialProducts = owner.trialProducts
                    for (entry in it) {
                        val product = entry
                        // Each product lands in at most one group; levels not listed here are
                        // dropped.
                        when (product.level) {
                            // FREE_TRAIL products go to standardProducts, which feeds the second
                            // card.
                            UiSubscription.PlanLevel.FREE_TRAIL -> {
                                list.add(product)
                                continue
                            }
                            UiSubscription.PlanLevel.BASIC -> {
                                basicList.add(product)
                                continue
                            }
                            UiSubscription.PlanLevel.PREMIUM -> {
                                // Monthly trial plans get their own card only when a trial is available
                                if (product.interval == "MON") {
                                    // A monthly premium product with has_trial == 1 goes to
                                    // trialProducts only when the user is trial eligible. When the
                                    // user is not eligible, that product matches no branch and is
                                    // dropped. A monthly product without a trial goes to
                                    // premiumProducts either way.
                                    if (!owner.sharedViewModel.isTrialEligible()) {
                                        if (product.has_trial != 1) {
                                            premiumList.add(product)
                                            continue
                                        }
                                    } else if (product.has_trial == 1) {
                                        trialProducts.add(product)
                                        continue
                                    } else {
                                        premiumList.add(product)
                                        continue
                                    }
                                } else if (product.interval == "YEA") {
                                    premiumList.add(product)
                                }
                            }
                            UiSubscription.PlanLevel.PRO -> {
                                proList.add(product)
                                continue
                            }
                            UiSubscription.PlanLevel.LITE -> {
                                liteList.add(product)
                                continue
                            }
                            UiSubscription.PlanLevel.PRO_PLUS -> {
                                proPlusList.add(product)
                                continue
                            }
                            else -> continue
                        }
                    }
                    if (!owner.sharedViewModel.isTrialEligible()) {
                        trialProducts.removeAll(MonthlyTrialFilter)
                    }
                    // The position in this list picks the card: 0 trial → cardContent7, 1
                    // FREE_TRAIL → cardContent2, 2 basic → cardContent1, 3 premium → cardContent4,
                    // 4 pro → cardContent5, 5 lite → cardContent3, 6 pro plus → cardContent6.
                    val lists = listOf<List<UiProduct>>(trialProducts, list, basicList, premiumList, proList, liteList, proPlusList)
                    val iterator = lists.iterator()
                    var index = 0
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        val currentList = item
                        // The index is incremented before the context check, so a skipped group
                        // never shifts later groups onto the wrong cards.
                        val currentIndex = index++
                        val context = owner.context ?: continue
                        val card: View = when(currentIndex){
                            0 -> owner.viewBinding.cardContent7.root
                            1 -> owner.viewBinding.cardContent2.root
                            2 -> owner.viewBinding.cardContent1.root
                            3 -> owner.viewBinding.cardContent4.root
                            4 -> owner.viewBinding.cardContent5.root
                            5 -> owner.viewBinding.cardContent3.root
                            6 -> owner.viewBinding.cardContent6.root
                            else -> owner.viewBinding.cardContent2.root
                        }
                        // Each card is filled from the first product of its group
                        currentList.firstOrNull()?.let {
                            // isBasic is true only for index 0, the trial group. It changes the
                            // icon and title, and it decides whether a trial premium price is
                            // shown.
                            val isBasic: Boolean = currentIndex == 0
                            val itemIconView: ImageView = card.findViewById(R.id.image)
                            val itemTitleView: TextView = card.findViewById(R.id.textTitle)
                            val itemCameraLimitView: TextView = card.findViewById(R.id.textCameraLimit)
                            val itemCloudRecordingView: TextView = card.findViewById(R.id.textCloudRecording)
                            val itemCloudStorageView: TextView = card.findViewById(R.id.textCloudStorage)
                            val itemFullResolutionRecordView: TextView = card.findViewById(R.id.textFullResolution)
                            val llDuration = card.findViewById<LinearLayout>(R.id.llDuration)
                            // The duration row is visible and filled only for FREE_TRAIL products;
                            // for other levels it is hidden and its old text is kept.
                            AppUtils.setViewVisible(llDuration,UiSubscription.PlanLevel.FREE_TRAIL == it.level)
                            val itemDurationView: TextView = card.findViewById(R.id.textDuration)
                            if (it.level == UiSubscription.PlanLevel.FREE_TRAIL) {
                                itemDurationView.text = context.getString(R.string.noon_text_26, AppUtils.getIntervalText(it))
                            }

                            // FREE_TRAIL cards use the junior resolution text, and all other cards
                            // use the professional one.
                            itemFullResolutionRecordView.text = if (UiSubscription.PlanLevel.FREE_TRAIL == it.level) {
                                AppUtils.getStringRes(R.string.subscription_junior_2)
                            } else {
                                AppUtils.getStringRes(R.string.subscription_professional_2)
                            }
                            AppUtils.setPlanIcon(itemIconView, it.level, isBasic)
                            AppUtils.setPlanText(itemTitleView, it.level, isBasic)
                            // The three limit lines put maxDeviceCount, space and maxFavoriteCount
                            // into their string templates.
                            itemCameraLimitView.text = context.getString(R.string.subscription_list_6, (it.maxDeviceCount))
                            itemCloudRecordingView.text = context.getString(R.string.subscription_list_5, (it.space))
                            itemCloudStorageView.text = context.getString(R.string.subscription_list_7, (it.maxFavoriteCount))
                            val priceContent: TextView = card.findViewById(R.id.textPerPrice)
                            val line: View = card.findViewById(R.id.spacePerPrice)
                            val standardProduct = currentList.getOrNull(0)
                            // Price rules: a FREE_TRAIL group hides the price. A premium group
                            // whose first product has a trial shows one price, and only on the
                            // trial card. Any other group shows a monthly and/or yearly price.
                            if (standardProduct?.level == UiSubscription.PlanLevel.FREE_TRAIL) {
                                priceContent.visibility = View.GONE
                            } else {
                                val selectedProduct = currentList.getOrNull(0)
                                // Only the first product decides this branch, so a premium group
                                // counts as a trial group when its first entry has has_trial == 1.
                                if (selectedProduct != null && selectedProduct.level == UiSubscription.PlanLevel.PREMIUM
                                    && selectedProduct.has_trial == 1
                                ) {
                                    if (isBasic) {
                                        priceContent.text = context.getString(
                                            R.string.subscription_plan_3,
                                            owner.sharedViewModel.formatPrice(currentList[0])
                                        )
                                        priceContent.visibility = View.VISIBLE
                                    } else {
                                        priceContent.visibility = View.GONE
                                    }
                                } else {
                                    // When several products share an interval, the last one in the
                                    // list wins, because each match overwrites the earlier one.
                                    var selectedProduct: UiProduct? = null
                                    var yearProduct: UiProduct? = null
                                    currentList.forEach {
                                        if (it.interval == "MON") {
                                            selectedProduct = it
                                        } else if (it.interval == "YEA") {
                                            yearProduct = it
                                        }
                                    }
                                    val selectedProduct2 = currentList.getOrNull(0)
                                    if (selectedProduct2?.level == UiSubscription.PlanLevel.FREE_TRAIL) {
                                        AppUtils.hide(priceContent)
                                    } else if (selectedProduct != null && yearProduct != null) {
                                        priceContent.text = context.getString(
                                            R.string.subscription_plan_1,
                                            "${owner.sharedViewModel.formatPrice(selectedProduct!!)} ${context.getString(R.string.subscription_price_1)}",
                                            "${owner.sharedViewModel.formatPrice(yearProduct!!)} ${context.getString(R.string.subscription_price_2)}"
                                        )
                                        priceContent.visibility = View.VISIBLE
                                    } else if (selectedProduct != null) {
                                        priceContent.text =
                                            "${owner.sharedViewModel.formatPrice(selectedProduct!!)} ${context.getString(R.string.subscription_price_1)}"
                                        priceContent.visibility = View.VISIBLE
                                    } else if (yearProduct != null) {
                                        priceContent.text =
                                            "${owner.sharedViewModel.formatPrice(yearProduct!!)} ${context.getString(R.string.subscription_price_2)}"
                                        priceContent.visibility = View.VISIBLE
                                    }
                                }
                            }
                            // The divider is shown for every non-empty group, whatever happened to
                            // the price.
                            line.visibility = View.VISIBLE
                        }
                    }
                    // Runs after all cards are filled, and also when no context was available.
                    owner.updatePlanCards()
                }
            }
            2 -> {
                // The value must be a non-null Boolean, or the cast throws.
                owner.trialShown = value as Boolean
                owner.updatePlanCards()
            }
            3 -> {
                // A null error ends the call early with Unit.
                val error: Throwable = (value as Throwable?) ?: return Unit
                // Only an OpenApiException with server code 180 shows a dialog; every other error
                // is ignored here.
                if (error is OpenApiException && error.serverCode == 180) {
                    val title = owner.getString(R.string.unused_text_21)
                    val content = owner.getString(R.string.subscription_plan_6)
                    val positiveText = owner.getString(R.string.pop_btn_update)
                    // The positive button runs FragmentAction(owner, 14), and the neutral button
                    // is given no action here. The cast requires dialogController to be a
                    // MainActivity.
                    val negativeText = owner.getString(R.string.pop_btn_later)
                    (owner.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title,
                            content,
                            ActionButton(positiveText, onClick = FragmentAction(owner, 14)),
                            NeutralButton(negativeText)
                        )
                    )
                }
            }
            // Price codes 4, 7, 9, 11, 13, 15 and any unlisted code all return the formatted price
            // of the UiProduct passed in; any other value type makes the cast throw.
            4 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            // Sheet codes 5, 8, 10, 12, 14 and 16 differ only in the group handed over: trial,
            // basic, premium, pro, lite and pro plus products. No code opens a sheet for
            // standardProducts.
            5 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.trialProducts
                // The lambda formats prices through the owner's shared view model only when the
                // sheet calls it.
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                        .also { sheet ->
                            sheet.currentSubscription = currentSubscription
                            sheet.products = products
                            sheet.priceProvider = priceProvider
                        }
                // The sheet is shown only while the fragment has an activity; otherwise it is
                // built and never shown.
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            // Calls the plans view model's subscription repository with both flags true; nothing
            // is returned from it here.
            6 -> (owner.plansViewModel.value).subscriptionRepository.invoke(true, true)
            7 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            8 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.basicProducts
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                    .also { sheet ->
                        sheet.currentSubscription = currentSubscription
                        sheet.products = products
                        sheet.priceProvider = priceProvider
                    }
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            9 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            10 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.premiumProducts
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                    .also { sheet ->
                        sheet.currentSubscription = currentSubscription
                        sheet.products = products
                        sheet.priceProvider = priceProvider
                    }
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            11 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            12 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.proProducts
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                    .also { sheet ->
                        sheet.currentSubscription = currentSubscription
                        sheet.products = products
                        sheet.priceProvider = priceProvider
                    }
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            13 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            14 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.liteProducts
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                    .also { sheet ->
                        sheet.currentSubscription = currentSubscription
                        sheet.products = products
                        sheet.priceProvider = priceProvider
                    }
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            15 -> return owner.sharedViewModel.formatPrice(value as UiProduct)
            16 -> {
                val currentSubscription = (owner).currentSubscription
                val products = owner.proPlusProducts
                val priceProvider = { product: UiProduct -> owner.sharedViewModel.formatPrice(product) }
                val sheet = PlansBottomSheetFragment()
                    .also { sheet ->
                        sheet.currentSubscription = currentSubscription
                        sheet.products = products
                        sheet.priceProvider = priceProvider
                    }
                owner.activity?.supportFragmentManager?.let { sheet.show(it, "") }
            }
            // Delegates to the fragment's own reload.
            17 -> owner.reload()
            18 -> {
                (owner.plansViewModel.value).deviceRepository.invoke()
            }
            else -> return owner.sharedViewModel.formatPrice(value as UiProduct)
        }
        // Every code that does not return a price ends here with Unit.
        return Unit
    }
}
