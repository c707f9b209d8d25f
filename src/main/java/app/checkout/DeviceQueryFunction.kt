package app.checkout

/**
 * solsalixId 와 두 정수 값으로 deviceViewModel 을 조회하는 함수 객체.
 *  - caseIndex 0 → deviceViewModel.queryPrimary(a, b, id)
 *  - 그 외      → deviceViewModel.querySecondary(a, b, id)
 */
class DeviceQueryFunction(
    private val host: FilterCheckOutFragment,
    private val caseIndex: Int
) : (String?, Int, Int) -> String {

    /**
     * Chooses the query on every call, so one instance always sends to the same method.
     */
    override fun invoke(solsalixId: String?, firstValue: Int, secondValue: Int): String {
        return if (caseIndex == 0) {
            host.deviceViewModel.queryPrimary(firstValue, secondValue, solsalixId)
        } else {
            // The ID moves from first argument to last here, and both query methods take the two
            // integers in the order they arrive.
            host.deviceViewModel.querySecondary(firstValue, secondValue, solsalixId)
        }
    }
}
