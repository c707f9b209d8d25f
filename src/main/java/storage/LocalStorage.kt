package storage

import android.content.Context

class LocalStorage(val context: Context)
