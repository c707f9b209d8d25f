/*
 * A key made of an id string and a generation number; two keys are equal only when both fields
 * match.
 */
package app.workstate;

import app.util.ActionKindArrays;

public final class GenerationalId {
 public String id;
 public int generation;

 @Override
 public final boolean equals(Object o) {
  if (this == o) return true;
  if (!(o instanceof GenerationalId)) return false;
  GenerationalId that = (GenerationalId) o;
  return generation == that.generation && id.equals(that.id);
 }

 @Override
 public final int hashCode() {
  return ActionKindArrays.hashOf(generation) + id.hashCode() * 31;
 }
}
