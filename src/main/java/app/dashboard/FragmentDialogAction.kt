package app.dashboard

/** A dashboard dialog button: runs the [SettingsActionHandler] action of [kind] (vote, vote later, data usage settings, clear the selected device). */
internal class FragmentDialogAction(private val fragment: DashboardFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        SettingsActionHandler(fragment, kind).invoke()
    }
}
