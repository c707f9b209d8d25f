package addaction

/** The name AddActionFragment and ActionCallback give the add-action screen's callbacks: AutomationHandler. */
typealias AnimationCallback = AutomationHandler
