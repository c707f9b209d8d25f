/*
 * Maps SceneType ordinals to case numbers AWAY 1, HOME 2 and SLEEP 3, with HOME and AWAY swapped
 * from the HOME-first map. Unlisted values read 0.
 */
package app.automation2;

import com.drarano.unify.model.SceneType;

// Compiler-generated switch map for SceneType
public abstract class SceneTypeSwitchMap {
    public static final int[] $SwitchMap$com$dlink$unify$model$SceneType;

    static {
        int[] map = new int[SceneType.values().length];
        map[SceneType.AWAY.ordinal()] = 1;
        map[SceneType.HOME.ordinal()] = 2;
        map[SceneType.SLEEP.ordinal()] = 3;
        $SwitchMap$com$dlink$unify$model$SceneType = map;
    }
}
