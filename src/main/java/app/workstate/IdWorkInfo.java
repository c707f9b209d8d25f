/*
 * Pairs an id string with an i_2 value, both fixed at construction.
 */
package app.workstate;

import androidx.work.i_2;

public final class IdWorkInfo {
 public final String id;
 public final i_2 info;

 public IdWorkInfo(String id, i_2 info) {
  this.id = id;
  this.info = info;
 }
}
