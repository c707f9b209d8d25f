/*
 * Rebuilds the offer groups of SubscriptionFragment and handles three simpler actions. For case 0
 * it stores the new subscription and clears the seven group lists. It reads offer ids from the
 * first user promotion's JSON and fills five fixed groups of two product codes each, plus a
 * free-trial group when there is no live subscription. Each group is then resolved through
 * getProductOffer into at most two OfferData and appended to plansList, which is submitted to
 * subscriptionAdapter. All state lives in the fragment's lists, which the handler reads and writes
 * directly.
 */
package app.subscription2

import com.drarano.uaprepository.DefaultConverter
import androidx.recyclerview.widget.LinearLayoutManager
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import app.media.AppUtils

/**
 * One callback for several screen events, selected by caseId: 0 rebuilds the plan groups from a
 * subscription, 1 reloads, 2 calls deviceRepository, any other value calls toActivateCameraPage(true, true).
 */
internal class PromotionSubscriptionHandler(
    private val controller: SubscriptionFragment,
    private val caseId: Int
) : Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        when (caseId) {
            0 -> {
                // The cast throws when data is null or of another type, so case 0 needs a
                // UiSubscription.
                data as UiSubscription
                controller.subscription = data
                // Each group list is emptied before it is refilled, so a repeated case 0 does not
                // add the same codes to a group twice.
                controller.deviceList.clear()
                controller.accountList.clear()
                controller.promotionList.clear()
                controller.welbenorList.clear()
                controller.noSupportDeviceList.clear()
                controller.planItemList.clear()
                controller.freeTrialList.clear()

                val subscription = controller.subscription
                val userPromotionJson =
                    (controller.sharedPlansViewModel as SharedPromotionViewModel).userPromotionLiveData.value
                var offerCodeList: ArrayList<OfferCode> = arrayListOf()

                // When the promotion list is missing or empty, parsing is skipped and every
                // findOfferValue call gets an empty list.
                if (userPromotionJson != null && userPromotionJson.isNotEmpty()) {
                    val current = userPromotionJson.first()
                    // Moshi returns null for a JSON null and throws on malformed JSON, which is
                    // not caught here; a null result or missing settings leaves offerCodeList
                    // empty.
                    val content = DefaultConverter.moshi.adapter(PromotionContent::class.java)
                        .fromJson(current.json)
                    if (content != null && content.settings != null) {
                        if (content.settings!!.offer.isNotEmpty()) {
                            offerCodeList = AppUtils.collectOfferEntries(content.settings!!.offer)
                        }
                    }
                }

                // Read once and passed to every findOfferValue call, so all groups use the same
                // new-user flag.
                val isNewUserFreeTrial = controller.getSharedSubscriptionViewModel().isNewUserFreeTrial()

                // Each group gets two OfferCode entries with fixed internal codes. Their offer ids
                // come from findOfferValue called with that same code, the promotion entries and
                // the flag. Add order puts the first code in slot 0 and the second in slot 1.
                controller.accountList.add(
                    OfferCode(
                        "cnvr-event-monthly-1-day-0-mins-0-gb-3-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-monthly-1-day-0-mins-0-gb-3-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )
                controller.accountList.add(
                    OfferCode(
                        "cnvr-event-yearly-1-day-0-mins-0-gb-3-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-yearly-1-day-0-mins-0-gb-3-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )

                controller.promotionList.add(
                    OfferCode(
                        "cnvr-event-monthly-7-days-0-mins-0-gb-3-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-monthly-7-days-0-mins-0-gb-3-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )
                controller.promotionList.add(
                    OfferCode(
                        "cnvr-event-yearly-7-days-0-mins-0-gb-3-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-yearly-7-days-0-mins-0-gb-3-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )

                controller.welbenorList.add(
                    OfferCode(
                        "cnvr-event-monthly-14-days-0-mins-0-gb-5-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-monthly-14-days-0-mins-0-gb-5-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )
                controller.welbenorList.add(
                    OfferCode(
                        "cnvr-event-yearly-14-days-0-mins-0-gb-5-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-yearly-14-days-0-mins-0-gb-5-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )

                controller.noSupportDeviceList.add(
                    OfferCode(
                        "cnvr-event-monthly-30-days-0-mins-0-gb-10-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-monthly-30-days-0-mins-0-gb-10-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )
                controller.noSupportDeviceList.add(
                    OfferCode(
                        "cnvr-event-yearly-30-days-0-mins-0-gb-10-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-yearly-30-days-0-mins-0-gb-10-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )

                controller.planItemList.add(
                    OfferCode(
                        "cnvr-event-monthly-90-days-0-mins-0-gb-10-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-monthly-90-days-0-mins-0-gb-10-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )
                controller.planItemList.add(
                    OfferCode(
                        "cnvr-event-yearly-90-days-0-mins-0-gb-10-cams-002",
                        AppUtils.findOfferValue(
                            "cnvr-event-yearly-90-days-0-mins-0-gb-10-cams-002",
                            offerCodeList,
                            isNewUserFreeTrial
                        )
                    )
                )

                // The free-trial group has a single code with an empty offer id, and it is added
                // only when there is no subscription or the subscription has expired.
                if (subscription == null) {
                    controller.freeTrialList.add(OfferCode("cnvr-free-trial", ""))
                } else if (subscription.isExpired()) {
                    controller.freeTrialList.add(OfferCode("cnvr-free-trial", ""))
                }

                // Group order in deviceList sets row order in plansList, and the free-trial group,
                // when present, comes last.
                controller.deviceList.add(controller.accountList)
                controller.deviceList.add(controller.promotionList)
                controller.deviceList.add(controller.welbenorList)
                controller.deviceList.add(controller.noSupportDeviceList)
                controller.deviceList.add(controller.planItemList)
                if (controller.freeTrialList.isNotEmpty()) {
                    controller.deviceList.add(controller.freeTrialList)
                }

                controller.viewBinding.run {
                    for (deviceOffer in controller.deviceList.filterIsInstance<List<OfferCode>>()) {
                        val newOfferList = mutableListOf<OfferData>()

                        // A group of one or two codes resolves its first code, and only a group of
                        // exactly two resolves the second; any other size yields nothing. For
                        // example, the free-trial group gives a one-item row when getProductOffer
                        // finds its product.
                        val product1 = if (deviceOffer.size == 2) {
                            controller.getSharedSubscriptionViewModel().getProductOffer(
                                deviceOffer[0].internalCode,
                                deviceOffer[0].offerId
                            )
                        } else if (deviceOffer.size == 1) {
                            controller.getSharedSubscriptionViewModel().getProductOffer(
                                deviceOffer[0].internalCode,
                                deviceOffer[0].offerId
                            )
                        } else null

                        val product2 = if (deviceOffer.size == 2) {
                            controller.getSharedSubscriptionViewModel().getProductOffer(
                                deviceOffer[1].internalCode,
                                deviceOffer[1].offerId
                            )
                        } else null

                        // A code that getProductOffer cannot resolve is dropped, so a two-code
                        // group may become a one-item row.
                        product1?.let { newOfferList.add(it) }
                        product2?.let { newOfferList.add(it) }

                        // A group with no resolved product adds no row, so plansList can hold
                        // fewer rows than deviceList has groups.
                        if (newOfferList.isNotEmpty()) {
                            controller.plansList.add(newOfferList)
                        }
                    }

                    itemList.apply {
                        // The adapter and layout manager are set on each case-0 run; submitList is
                        // called only with a non-empty plansList.
                        setAdapter(controller.subscriptionAdapter)
                        layoutManager = LinearLayoutManager(controller.requireContext())
                        if (controller.plansList.isNotEmpty()) {
                            controller.subscriptionAdapter.submitList(controller.plansList)
                        }
                    }
                }
            }
            1 -> {
                controller.reload()
            }

            // Case 2 and every other case cast plansViewModel to PlansViewModel, so a view model
            // of a different type throws ClassCastException.
            2 -> {
                (controller.plansViewModel as PlansViewModel).deviceRepository()
            }

            else -> {
                (controller.plansViewModel as PlansViewModel).toActivateCameraPage(true, true)
            }
        }
    }
}
