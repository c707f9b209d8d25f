// Stand-in for Firebase Installations (com.google.firebase:firebase-installations), which the
// registry does not serve. Only the type is used here; the registration service is remote, so
// asking for an id fails.
package com.google.firebase.installations

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseInstallations private constructor() {

    val id: Task<String> get() = Tasks.forException(IllegalStateException("Firebase installations are not available here"))

    companion object {
        private val instance = FirebaseInstallations()
        @JvmStatic fun getInstance() = instance
    }
}
