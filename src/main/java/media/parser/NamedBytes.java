package media.parser;

/**
 * Pairs a name with a byte array, keeping the array reference as it was passed.
 */
public final class NamedBytes {
   public final String name;
   public final byte[] bytes;

   public NamedBytes(String name, byte[] bytes) {
      this.name = name;
      this.bytes = bytes;
   }
}
