package app.automation

import com.drarano.uaprepository.model.AutoGenAutomation
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AutomationRulesSupplier(
  private val config: AutomationConfig,
  private val kind: Int
) : Function0<Any?> {

  // Builds the list adapter for the rule type selected by kind
  override fun invoke(): Any? {
    val automationConfig = config
    when (kind) {
      0 -> {
        // Reading mapper.value builds the shared converter on first use; the cast throws
        // ClassCastException if that value is not a Moshi.
        val value = automationConfig.mapper.value as Moshi
        val listType = Types.newParameterizedType(
          MutableList::class.java,
          AutomationActionRule::class.java
        )
        return value.adapter<MutableList<*>>(listType)
      }

      1 -> {
        val value = automationConfig.mapper.value as Moshi
        val listType = Types.newParameterizedType(
          MutableList::class.java,
          AutoGenAutomation::class.java
        )
        return value.adapter<MutableList<*>>(listType)
      }

      else -> {
        val value = automationConfig.mapper.value as Moshi
        val listType = Types.newParameterizedType(
          MutableList::class.java,
          AutomationEventRule::class.java
        )
        return value.adapter<MutableList<*>>(listType)
      }
    }
  }
}
