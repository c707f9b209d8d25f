/*
 * Fills a GenericResult-sized int array with Success→1 and Failed→2. None stays 0 because new
 * arrays start zeroed.
 */
package app.setup3;

public abstract class GenericResultMapE {

    public static final int[] $SwitchMap$app$setup3$GenericResult;

    static {
        int[] map = new int[GenericResult.values().length];
        map[GenericResult.Success.ordinal()] = 1;
        map[GenericResult.Failed.ordinal()] = 2;
        $SwitchMap$app$setup3$GenericResult = map;
    }
}
