package service

import android.content.Context
import holder.ReferenceHolder

class ContextService(val context: Context, val holder: ReferenceHolder)
