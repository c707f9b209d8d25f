/*
 * Sends a WebView download URL to an ACTION_VIEW intent. Kind 0 casts the owner to WebFragment and
 * any other kind to WebPageFragment, so a mismatched owner throws ClassCastException.
 */
package app.ui.base

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Opens a download URL with an external app.
 */
class DownloadStartListener(private val owner: BaseFragment<*>, private val kind: Int) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        when(kind) {
            0->{val fragment = owner as WebFragment
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // If the fragment has no context, no activity is started.
                fragment.context?.startActivity(intent)
            }
            else->{val fragment = owner as WebPageFragment
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                fragment.context?.startActivity(intent)}
        }

    }
}
