/*
 * Bounded pool of reusable int[] and byte[] arrays measured in bytes, with two further
 * constructors that put unrelated data into the same Object-typed fields. put stores an array only
 * when it is at most half the byte limit, counts its length in a per-class TreeMap, adds its bytes
 * to currentSize and trims back to the limit. get looks up the smallest counted length at least as
 * large as requested and reuses the stored array through getForKey or allocates a new one. The
 * pool methods cast the fields to the types only the int constructor assigns.
 */
package app.http;

import android.util.Log;

import com.google.android.gms.internal.firebase_auth_api.R0_2;
import com.google.android.gms.internal.firebase_auth_api.T0_2;
import com.google.android.gms.internal.firebase_auth_api.T1;
import com.google.android.gms.internal.firebase_auth_api.e_2;
import com.google.android.gms.internal.firebase_auth_api.h1_2;
import com.google.android.gms.internal.firebase_auth_api.j0_2;
import com.google.android.gms.internal.firebase_auth_api.j1_2;
import com.google.android.gms.internal.firebase_auth_api.l0_2;
import com.google.android.gms.internal.firebase_auth_api.p1_2;
import com.google.android.gms.internal.firebase_auth_api.r1_2;
import com.google.android.gms.internal.firebase_auth_api.u0_2;
import com.google.android.gms.internal.firebase_auth_api.v5_2;
import com.google.android.gms.internal.measurement.l1_2;

import app.maps.DnsEntry;
import pool.ArrayAdapter;
import pool.Key;
import pool.KeyPool;
import pool.Poolable;
import app.util.Preconditions;

import java.security.GeneralSecurityException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class SizedArrayPool {
  /**
   * Pool constructor: the array store; template constructor: the type string; array constructor:
   * the offsets.
   */
  public final Object store;
  public Object keyPool;
  public Object sizeCounts;
  public Object arrayAdapters;
  /**
   * Byte limit in the pool; the other constructors store a format size or the entry count here.
   */
  public final int maxSize;
  /**
   * Bytes held by pooled arrays, each counted as length times element size.
   */
  public int currentSize;

  /** Reads the key format that matches the template's key type. */
  public SizedArrayPool(T1 keyTemplate) {
    // Compares the template's type string with three constants and on a match sets one field plus
    // maxSize; any other type raises GeneralSecurityException, and every throwable leaves through
    // sneakyThrow, so the constructor declares no checked exception.
    try {
      store = keyTemplate.q();
      if (((String) store).equals(l0_2.b)) {
        try {
          if (false) {
            throw (e_2) null;
          }
          j1_2 keyFormat = j1_2.o(keyTemplate.p(), v5_2.a());
          keyPool = (h1_2) j0_2.b(keyTemplate);
          maxSize = keyFormat.m();
          return;
        } catch (e_2 e) {
          throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesGcmKeyFormat", e);
        }
      }
      if (((String) store).equals(l0_2.a)) {
        try {
          if (false) {
            throw (e_2) null;
          }
          T0_2 keyFormat = T0_2.n(keyTemplate.p(), v5_2.a());
          sizeCounts = (R0_2) j0_2.b(keyTemplate);
          // maxSize is the sum of two sizes and currentSize keeps the first: 16 and 32 give
          // maxSize 48, currentSize 16.
          maxSize = (currentSize = keyFormat.o().m()) + keyFormat.p().m();
          return;
        } catch (e_2 e) {
          throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesCtrHmacAeadKeyFormat", e);
        }
      }
      if (!((String) store).equals(u0_2.a)) {
        String keyType;
        throw new GeneralSecurityException((keyType = String.valueOf(store)).length() != 0
            ? "unsupported AEAD DEM key type: ".concat(keyType) : new String("unsupported AEAD DEM key type: "));
      }
      try {
        if (false) {
          throw (e_2) null;
        }
        r1_2 keyFormat = r1_2.o(keyTemplate.p(), v5_2.a());
        arrayAdapters = (p1_2) j0_2.b(keyTemplate);
        maxSize = keyFormat.m();
        return;
      } catch (e_2 e) {
        throw new GeneralSecurityException("invalid KeyFormat protobuf, expected AesCtrHmacAeadKeyFormat", e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Empty pool with a byte limit; this is the constructor the pool methods need.
   */
  public SizedArrayPool(int maxSize) {
    store = new l1_2(13);
    keyPool = new KeyPool(0);
    sizeCounts = new HashMap<>();
    arrayAdapters = new HashMap<>();
    this.maxSize = maxSize;
  }

  /**
   * Parallel per-entry arrays that must share one length, which becomes maxSize; currentSize holds
   * maximumSize.
   */
  public SizedArrayPool(long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags) {
    Preconditions.checkArgument(sizes.length == timestamps.length);
    Preconditions.checkArgument(offsets.length == timestamps.length);
    Preconditions.checkArgument(flags.length == timestamps.length);
    this.store = offsets;
    this.sizeCounts = sizes;
    this.currentSize = maximumSize;
    this.keyPool = timestamps;
    this.arrayAdapters = flags;
    maxSize = offsets.length;
  }

  /**
   * Decrements the count for a length and drops the entry at one, so get never finds a length with
   * no arrays; an absent length throws.
   */
  public void remove(int size, Class arrayClass) {
    Map sizes = getSizeCounts(arrayClass);
    Integer current = (Integer) sizes.get(size);
    if (current == null) {
      throw new NullPointerException(
          "Tried to decrement empty size"
              + ", size: "
              + size
              + ", this: "
              + this);
    }
    if (current == 1) {
      sizes.remove(size);
    } else {
      sizes.put(size, current - 1);
    }
  }

  /**
   * Evicts arrays from the store until currentSize is at most size, subtracting each one's bytes
   * and its length count.
   */
  public void trimToSize(int size) {
    while (currentSize > size) {
      Object removed = ((l1_2) store).P();
      DnsEntry.checkNotNull(removed);
      ArrayAdapter arrayAdapter = getArrayAdapter(removed.getClass());
      currentSize -= arrayAdapter.getArrayLength(removed) * arrayAdapter.getElementSizeInBytes();
      remove(arrayAdapter.getArrayLength(removed), removed.getClass());
      if (Log.isLoggable(arrayAdapter.getTag(), Log.VERBOSE)) {
        arrayAdapter.getArrayLength(removed);
      }
    }
  }

  public synchronized Object get(int size, Class arrayClass) {
    Integer possibleSize = (Integer) getSizeCounts(arrayClass).ceilingKey(size);
    Key key;
    // Takes the larger length when the pool is empty, at most half full by integer division, or
    // the candidate is at most 8 times the request: with maxSize 1000 and currentSize 600, 1000 /
    // 600 = 1, so a 900 candidate for a request of 100 is refused since 900 > 800.
    if (possibleSize != null
        && (currentSize == 0
            || maxSize / currentSize >= 2
            || possibleSize <= size * 8
    )) {
      KeyPool pool = (KeyPool) keyPool;
      // Reuses a queued key when one exists, else creates one.
      Poolable poolable = (Poolable) ((ArrayDeque) pool.queue).poll();
      key = (Key) (poolable == null ? pool.create() : poolable);
      key.size = possibleSize;
      key.arrayClass = arrayClass;
    } else {
      // Without an acceptable candidate the key carries the requested length itself.
      KeyPool pool = (KeyPool) keyPool;
      Poolable poolable = (Poolable) ((ArrayDeque) pool.queue).poll();
      key = (Key) (poolable == null ? pool.create() : poolable);
      key.size = size;
      key.arrayClass = arrayClass;
    }
    return getForKey(key, arrayClass);
  }

  /**
   * Caches one adapter per class; only int[] and byte[] are supported.
   */
  public ArrayAdapter getArrayAdapter(Class arrayClass) {
    HashMap adapters = (HashMap) arrayAdapters;
    ArrayAdapter result = (ArrayAdapter) adapters.get(arrayClass);
    if (result == null) {
      if (arrayClass.equals(int[].class)) {
        result = new ArrayAdapter(1);
      } else if (arrayClass.equals(byte[].class)) {
        result = new ArrayAdapter(0);
      } else {
        throw new IllegalArgumentException("No array pool found for: " + arrayClass.getSimpleName());
      }
      adapters.put(arrayClass, result);
    }
    return result;
  }

  /**
   * On a hit, removes the array's bytes and length count that put added; on a miss, returns a new
   * array of key.size without counting it.
   */
  public Object getForKey(Key key, Class arrayClass) {
    ArrayAdapter arrayAdapter = getArrayAdapter(arrayClass);
    Object result = ((l1_2) store).G(key);

    if (result != null) {
      currentSize -= arrayAdapter.getArrayLength(result) * arrayAdapter.getElementSizeInBytes();
      remove(arrayAdapter.getArrayLength(result), arrayClass);
    }

    if (result == null) {
      result = arrayAdapter.newArray(key.size);
    }

    return result;
  }

  /**
   * Creates the per-class TreeMap on first use so later lookups share it.
   */
  public NavigableMap getSizeCounts(Class arrayClass) {
    HashMap sizeCountsMap = (HashMap) sizeCounts;
    NavigableMap sizes = (NavigableMap) sizeCountsMap.get(arrayClass);
    if (sizes == null) {
      sizes = new TreeMap<>();
      sizeCountsMap.put(arrayClass, sizes);
    }
    return sizes;
  }

  public synchronized void put(Object value) {
    Class arrayClass = value.getClass();
    ArrayAdapter arrayAdapter = getArrayAdapter(arrayClass);
    int size = arrayAdapter.getArrayLength(value);
    int valueSize = size * arrayAdapter.getElementSizeInBytes();

    // valueSize is length times element size; with maxSize 4096 an array of 3000 bytes is not
    // pooled, while one of 2048 bytes is.
    if (valueSize <= maxSize / 2) {
      KeyPool pool = (KeyPool) keyPool;
      Poolable poolable = (Poolable) ((ArrayDeque) pool.queue).poll();
      Key key = (Key) (poolable == null ? pool.create() : poolable);
      key.size = size;
      key.arrayClass = arrayClass;
      ((l1_2) store).O(key, value);

      NavigableMap sizes = getSizeCounts(arrayClass);
      Integer current = (Integer) sizes.get(key.size);
      sizes.put(key.size, current == null ? 1 : current + 1);

      currentSize += valueSize;

      // Trims after adding, so currentSize may exceed maxSize until eviction finishes.
      trimToSize(maxSize);
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
