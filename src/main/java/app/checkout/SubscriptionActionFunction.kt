package app.checkout

/**
 * FilterCheckOutFragment 의 인자 없는 콜백.
 *
 * caseIndex → 동작:
 *  - 0: 현재 구독 값과 deviceList 값을 filterViewModel.deviceRepository 에 전달
 *  - 1, 그 외: SubscriptionActionFunctionLibraryParts.kt (nothing in the app constructs them)
 */
class SubscriptionActionFunction(
    private val host: FilterCheckOutFragment,
    private val caseIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            // Both values are read when invoke runs, and either may be null.
            0 -> host.filterViewModel.deviceRepository.invoke(
                host.subscriptionViewModel
                    .subscriptionLiveData.value,
                host.deviceViewModel.deviceList.value
            )
        }
    }
}
