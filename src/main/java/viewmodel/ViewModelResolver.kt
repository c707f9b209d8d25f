package viewmodel

/**
 * Base of the live view's play requests: LiveViewDataGen1 (gen 1 cameras) and LiveViewDataGen2
 * (gen 2), which LiveViewControl.setProfile/play take; each player acts on its own subclass.
 * Both pass kind 0.
 */
abstract class ViewModelResolver(@JvmField val kind: Int)
