package app.background3

import com.google.firebase.heartbeatinfo.DefaultHeartBeatInfo
import com.google.firebase.installations.FirebaseInstallations
import com.drarano.uaprepository.getUser
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.event.video.sdCardVideoClip.SDCardVideoClipViewModel

/**
 * An app-start library's jobs merged into BackgroundTask.call(): its heartbeat store's read
 * (kind 4) and its installation id's fetch (kind 5). Nothing in the app creates a BackgroundTask
 * of these kinds and the tree lacks those library internals, so they stay out of the build. Kinds 0
 * (another version's SD-card clip status fetch) and 3 (the user name from the repository, which has
 * no such call here) are not created anywhere in the app either.
 */
fun BackgroundTask.callLibraryParts(): Any? {
        when(kind) {
            4->{
                val info=target as DefaultHeartBeatInfo
                return DefaultHeartBeatInfo.d(info)
            }
            5->{
                return FirebaseInstallations.b(target as FirebaseInstallations)
            }
            0->{
                val viewModel=target as SDCardVideoClipViewModel
                // Both values must be set before this runs, or !! throws NullPointerException.
                // readySignal must hold a valid URL.
                val device=viewModel.uiDevice!!
                val urlStr=viewModel.readySignal.value!!
                val url=URL(urlStr)
                var conn=url.openConnection() as HttpURLConnection
                try {
                conn.connectTimeout=15000
                conn.readTimeout=15000
                // Reading responseCode sends the request, so the 15 s timeouts must be set first.
                // Later reads on the same connection reuse that code without a new request.
                val code=conn.responseCode
                if(code==200&&device.gen==2){// gen 2: reopen the connection before checking for 401
                    conn.disconnect()
                    conn=url.openConnection() as HttpURLConnection
                    conn.connectTimeout=15000
                    conn.readTimeout=15000
                }
                // For gen 2 this reads the reopened connection, so a second request is sent here.
                if(conn.responseCode==HttpURLConnection.HTTP_UNAUTHORIZED){
                    // answer the digest challenge of the response
                    val challenges=DigestAuthenticator.parseChallenges(conn)
                    val digAuth=challenges
                    digAuth.setUsername("admin")
                    digAuth.setPassword(viewModel.getDeviceCredential(device))
                    return digAuth.getAuthorization(conn.url.file)
                }
                // Any status other than 401 is returned as its decimal text, e.g. "200". For gen 2
                // it comes from the second request.
                return conn.responseCode.toString()
                } finally { conn.disconnect() }
            }
            3->{
                val repo=target as Repository
                return repo.getUser()
            }
        }
        return null
}
