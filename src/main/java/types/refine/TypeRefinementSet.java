/*
 * Kb.g subtype that declares no members of its own.
 */
package types.refine;

public interface TypeRefinementSet extends Kb.g {
}
