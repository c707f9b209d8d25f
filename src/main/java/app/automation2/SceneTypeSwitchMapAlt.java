/*
 * Holds the same numbering as the other AWAY-first map, AWAY 1, HOME 2 and SLEEP 3. Any other
 * SceneType reads 0.
 */
package app.automation2;

import com.drarano.unify.model.SceneType;

// Compiler-generated switch map for SceneType
public abstract class SceneTypeSwitchMapAlt {
    public static final int[] $SwitchMap$com$dlink$unify$model$SceneType;

    static {
        int[] map = new int[SceneType.values().length];
        map[SceneType.AWAY.ordinal()] = 1;
        map[SceneType.HOME.ordinal()] = 2;
        map[SceneType.SLEEP.ordinal()] = 3;
        $SwitchMap$com$dlink$unify$model$SceneType = map;
    }
}
