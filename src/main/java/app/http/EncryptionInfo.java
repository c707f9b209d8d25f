/*
 * Holds a track's scheme type, IV size and key ID, plus a CryptoData built from the IV and block
 * pattern, whose mode is 2 for cbc1 and one other listed scheme, else 1.
 */
package app.http;

import extractor.CryptoData;
import app.util.Preconditions;

public final class EncryptionInfo {
  public final CryptoData cryptoInfo;
  public final String schemeType;
  public final int ivSize;
  public final byte[] keyId;

  public EncryptionInfo(String schemeType, int ivSize, byte[] iv, int encryptedBlocks, int clearBlocks, byte[] keyId) {
    // Exactly one holds: iv is null, or ivSize is zero.
    Preconditions.checkArgument(iv == null ^ ivSize == 0);
    this.schemeType = schemeType;
    this.ivSize = ivSize;
    this.keyId = keyId;
    cryptoInfo = new CryptoData(schemeType != null && (schemeType.equals("cbc1") || schemeType.equals("")) ? 2 : 1, iv, encryptedBlocks, clearBlocks);
  }
}
