package app.automation

import android.content.Context

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getAllAutomationActionRule
import com.drarano.uaprepository.getAllAutomationEventRule
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule

class AutomationConfig(openApi: Repository, val context: Context) {

  val repository: Repository = openApi
  val relay = CompositeDisposable()
  /**
   * Every lazy here is built on first access; each adapter reads mapper.value, so reading an
   * adapter also creates mapper.
   */
  val mapper = lazy(JsonConverterProvider)
  val eventRuleAdapter = lazy(
    AutomationRulesSupplier(this, 2)
  )
  val actionRuleAdapter = lazy(
    AutomationRulesSupplier(this, 0)
  )
  val autoGenAdapter = lazy(
    AutomationRulesSupplier(this, 1)
  )

  // The enabled action rules under the names the add-action screens read them by.
  fun get(): ArrayList<*> = enabledActionRules()
  val config: ArrayList<*> get() = enabledActionRules()

  // Keeps only the action rules whose setting is listed in the policy features
  fun enabledActionRules(): ArrayList<*> {
    val repo = repository
    var collection = repo.getAllAutomationActionRule().orEmpty() as Iterable<AutomationActionRule>
    val list = ArrayList<Any?>()
    for (element in collection) {
      val rule = element
      // getUAPCfg is called again for every rule. A rule is kept only if policy_feature.setting
      // contains its setting. No rules gives an empty list.
      if (repo.getUAPCfg().policy_feature.setting.contains(rule.setting)) {
        list.add(element)
      }
    }
    return list
  }

  // Keeps only the event rules whose status is listed in the policy features
  /** The enabled event rules, typed, under the names the automation screens read them by. */
  fun rules(): List<AutomationEventRule> = enabledEventRules().filterIsInstance<AutomationEventRule>()
  fun currentRules() = rules()
  fun getEventRules() = rules()

  fun enabledEventRules(): ArrayList<*> {
    val repo = repository
    var collection = repo.getAllAutomationEventRule().orEmpty() as Iterable<AutomationEventRule>
    val list = ArrayList<Any?>()
    for (element in collection) {
      val rule = element
      // Same filter as enabledActionRules, but matched on status against policy_feature.status.
      if (repo.getUAPCfg().policy_feature.status.contains(rule.status)) {
        list.add(element)
      }
    }
    return list
  }

}
