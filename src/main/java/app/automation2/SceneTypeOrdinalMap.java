/*
 * Maps SceneType ordinals to case numbers, HOME 1, AWAY 2 and SLEEP 3. Any other SceneType value
 * reads 0 and so matches no case.
 */
package app.automation2;

import com.drarano.unify.model.SceneType;

// Compiler-generated switch map for SceneType
public abstract class SceneTypeOrdinalMap {
    public static final int[] $SwitchMap$com$dlink$unify$model$SceneType;

    static {
        int[] map = new int[SceneType.values().length];
        map[SceneType.HOME.ordinal()] = 1;
        map[SceneType.AWAY.ordinal()] = 2;
        map[SceneType.SLEEP.ordinal()] = 3;
        $SwitchMap$com$dlink$unify$model$SceneType = map;
    }
}
