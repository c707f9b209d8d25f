package app.ui.base

import android.webkit.WebChromeClient

/**
 * The chrome client of the web pages (help, FAQ, terms): the WebView's default handling of titles,
 * progress and dialogs.
 */
class ChromeClientHandler : WebChromeClient()
