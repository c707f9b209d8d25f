package app.adapter

import app.util.collections.ErrorEvent
import app.util.collections.OAuthError
import app.util.collections.WebErrorInfo
import android.content.ActivityNotFoundException
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import java.util.regex.Pattern
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.view.View
import android.webkit.WebView

/**
 * Library code merged by R8 into MultiModeWebViewClient: mode 0 is a social-login SDK's web dialog
 * client (page and SSL errors, the loading dialog, its redirect, error and cancel handling). Nothing
 * in the app creates a MultiModeWebViewClient of mode 0; it is kept here, out of the build, because
 * it needs the SDK's dialog internals that the tree lacks.
 */

fun MultiModeWebViewClient.onReceivedErrorLibraryParts(
    view: WebView, errorCode: Int, description: String,
    failingUrl: String,
) {
    when (mode) {
        0 -> {
            super.onReceivedError(view, errorCode, description, failingUrl)

            host as RtspController
            val error = WebErrorInfo(description, errorCode, failingUrl)
            host.reportError(error)
        }
    }
}

fun MultiModeWebViewClient.onPageFinishedLibraryParts(view: WebView?, url: String?) {
    when (mode) {
        0 -> {
            super.onPageFinished(view, url)
            host as RtspController
            if (!host.skipDialog)
                host.dialog?.dismiss()
            host.background?.setBackgroundColor(Color.TRANSPARENT)
            host.contentView?.visibility = View.VISIBLE
            host.logoView?.visibility = View.VISIBLE
            host.pageLoaded = true
        }
    }
}

fun MultiModeWebViewClient.onPageStartedLibraryParts(view: WebView, url: String, favicon: Bitmap?) {
    when (mode) {
        0 -> {
            super.onPageStarted(view, url, favicon)
            host as RtspController
            if (!host.skipDialog)
                host.dialog?.show()
        }
    }
}

fun MultiModeWebViewClient.onReceivedSslErrorLibraryParts(view: WebView, handler: SslErrorHandler, error: SslError) {
    when (mode) {
        0 -> {
            super.onReceivedSslError(view, handler, error)
            handler.cancel()
            host as RtspController
            val errorInfo = WebErrorInfo(null, -11, null)
            host.reportError(errorInfo)
        }
    }
}

fun MultiModeWebViewClient.shouldOverrideUrlLoadingLibraryParts(view: WebView, url: String): Boolean {
    when (mode) {
        0 -> {
            // Generate a Uri we can work with
            val uri = Uri.parse(url)
            val isDialogUri =
                null != uri.path && Pattern.matches("^/(v\\d+\\.\\d+/)??dialog/.*", uri.path)
            var eventHandled = false
            host as RtspController
            if (url.startsWith(host.redirectUri)) {
                val values: Bundle = host.parseParams(url)
                var error = values.getString("error")
                if (error == null) {
                    error = values.getString("error_type")
                }
                var errorMessage = values.getString("error_msg")
                if (errorMessage == null) {
                    errorMessage = values.getString("error_message")
                }
                if (errorMessage == null) {
                    errorMessage = values.getString("error_description")
                }
                val errorCodeStr = values.getString("error_code")
                val errorCode: Int =
                    if (errorCodeStr != null && !Utility.isNullOrEmpty(errorCodeStr)) {
                        try {
                            errorCodeStr.toInt()
                        } catch (e: NumberFormatException) {
                            -1
                        }
                    } else {
                        -1
                    }
                if (Utility.isNullOrEmpty(error) && Utility.isNullOrEmpty(
                        errorMessage
                    ) && errorCode == -1
                ) {
                    // Success!
                    val listener = host.listener ?: return true
                    if (!host.isDone) {
                        host.isDone = true
                        listener.onComplete(values, null)
                        host.dismiss()
                    }
                } else if (error != null && (error == "access_denied" || error == "OAuthAccessDeniedException")) {
                    // Cancel
                    host.cancel()
                } else if (errorCode == 4201) {
                    // Cancel
                    host.cancel()
                } else {
                    val requestError = OAuthError(errorCode, error, errorMessage)
                    host.reportError(
                        ErrorEvent(
                            requestError,
                            errorMessage
                        )
                    )
                }
                eventHandled = true
            } else if (url.startsWith("fbconnect://cancel")) { // Cancel
                host.cancel()
                eventHandled = true
            } else if (!isDialogUri && !url.contains("touch")) {
                try {
                    host.context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                    eventHandled = true
                } catch (e: ActivityNotFoundException) {
                    // no app can open the link; let the WebView handle it
                }
            }
            return eventHandled
        }
    }
    return false
}
