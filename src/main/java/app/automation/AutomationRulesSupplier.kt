package app.automation

import com.drarano.uaprepository.model.AutoGenAutomation
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule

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
        // ClassCastException if that value is not an L9.I.
        val value = automationConfig.mapper.value as L9.I
        val listType: M9.b_2 = L9.M_2.f(
          MutableList::class.java,
          AutomationActionRule::class.java
        )
        return value.c(listType, M9.d_2.a, null)
      }

      1 -> {
        val value = automationConfig.mapper.value as L9.I
        val listType: M9.b_2 = L9.M_2.f(
          MutableList::class.java,
          AutoGenAutomation::class.java
        )
        return value.c(listType, M9.d_2.a, null)
      }

      else -> {
        val value = automationConfig.mapper.value as L9.I
        val listType: M9.b_2 = L9.M_2.f(
          MutableList::class.java,
          AutomationEventRule::class.java
        )
        return value.c(listType, M9.d_2.a, null)
      }
    }
  }
}
