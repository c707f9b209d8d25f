package app.checkout

/**
 * FilterCheckOutFragment 의 인자 없는 콜백.
 *
 * caseIndex → 동작:
 *  - 0: 현재 구독 값과 deviceList 값을 filterViewModel.deviceRepository 에 전달
 *  - 1, 그 외: eventViewModel.refreshRequested 를 true 로 설정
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
            // Index 1 and every other index both flag a refresh, so completion callbacks 1 and 2
            // behave the same.
            1 -> host.eventViewModel.refreshRequested.setValue(true)
            else -> host.eventViewModel.refreshRequested.setValue(true)
        }
    }
}
