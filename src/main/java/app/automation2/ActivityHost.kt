package app.automation2

/**
 * The activity as its fragments see it: the progress overlay and the pending links it waits for.
 * A link added with showProgress keeps the overlay up until navigateTo or closeActivity removes it.
 */
interface ActivityHost {
    fun addLinkType(linkType: LinkType?)
    fun removePendingLink(linkType: LinkType?)

    fun show() = addLinkType(null)
    fun hide() = removePendingLink(null)
    fun showProgress(linkType: LinkType) = addLinkType(linkType)
    fun navigateTo(linkType: LinkType) = removePendingLink(linkType)
    fun closeActivity(linkType: LinkType) = removePendingLink(linkType)
    fun showPage(linkType: LinkType) = removePendingLink(linkType)
    fun navigateToSettings(linkType: LinkType) = addLinkType(linkType)
    fun showLinkType(linkType: LinkType) = addLinkType(linkType)
    fun openLinkType(linkType: LinkType) = removePendingLink(linkType)
    fun openPage(linkType: LinkType) = removePendingLink(linkType)
    fun setCurrentPage(linkType: LinkType) = addLinkType(linkType)
    fun selectTab(linkType: LinkType) = addLinkType(linkType)
    fun hideLoading(linkType: LinkType) = removePendingLink(linkType)
    fun switchMode(linkType: LinkType) = removePendingLink(linkType)
    /** The device profile's setup button sets the Setup link as the tip page opens: its progress ends. */
    fun setLinkType(linkType: LinkType) = removePendingLink(linkType)
}
