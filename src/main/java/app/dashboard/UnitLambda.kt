package app.dashboard

/**
 * invoke ignores actionIndex, so calling any shared instance does nothing. The index only tells
 * instances apart.
 */
internal class UnitLambda(private val actionIndex: Int) : Function0<Unit> {

    override fun invoke() {
        // Every instance is a no-op callback.
    }

    // The bare name is a no-op callback too, as the dashboard's device refresh passes it.
    companion object : () -> Unit {
        override fun invoke() {}

        val ACTION_0 = UnitLambda(0)
        val ACTION_1 = UnitLambda(1)
        val ACTION_2 = UnitLambda(2)
        val ACTION_3 = UnitLambda(3)
        val ACTION_4 = UnitLambda(4)
        val ACTION_5 = UnitLambda(5)
        val ACTION_6 = UnitLambda(6)
        val ACTION_7 = UnitLambda(7)
        val ACTION_8 = UnitLambda(8)
        val ACTION_9 = UnitLambda(9)
        val ACTION_10 = UnitLambda(10)
        val ACTION_11 = UnitLambda(11)
        val ACTION_12 = UnitLambda(12)
        val ACTION_13 = UnitLambda(13)
    }
}
