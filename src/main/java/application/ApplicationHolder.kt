package application

import android.app.Application

class ApplicationHolder(val application: Application)
