package scene

import com.drarano.unify.R

/**
 * What setting a scene (home, away, sleep) does to an automation: turn it on, turn it off, or leave
 * it. [code] is the action a UiScene.SceneAutomation stores, 1 turning it on and 0 off, as
 * SetSceneFragment.getActionLabel reads it; DO_NOTHING adds no entry, so its code is never stored.
 * [titleRes] labels the scene's button.
 */
enum class AutomationSceneAction(val code: Int, val titleRes: Int) {
    ON(1, R.string.item_turn_on),
    OFF(0, R.string.item_turn_off),
    DO_NOTHING(-1, R.string.none);

    companion object {
        // The names the scene-state sheet's options report.
        @JvmField val On = ON
        @JvmField val Off = OFF
        @JvmField val Nothing = DO_NOTHING
    }
}

/** The switch state the scene-code picker posts. */
typealias SceneSwitch = AutomationSceneAction
