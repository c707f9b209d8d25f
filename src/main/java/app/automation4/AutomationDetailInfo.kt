/*
 * Groups an automation's scene id and name with the event that triggers it and the list of actions
 * it runs.
 */
package app.automation4

data class AutomationDetailInfo(val sceneId : String, val name : String, val event: AutomationEvent, val action : List<AutomationAction>)
