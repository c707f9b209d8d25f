package app.http;

import app.text.ByteReader;
import extractor.TrackInput;
import util.TextConstants;

import java.io.IOException;

public abstract class Mp4Sniffer {
  private static final int SNIFF_BUFFER_SIZE = 4096;
  private static final int SNIFF_BUFFER_EXTENSION_SIZE = 64;
  private static final int BOX_HEADER_SIZE = 8;
  public static final int[] knownBoxTypes = {};

  public static boolean sniff(TrackInput input, boolean sniffBoxes) throws IOException, InterruptedException {
    long inputLength = input.length;
    int bytesToSearch =
        inputLength != -1 && inputLength <= SNIFF_BUFFER_SIZE
            ? (int) inputLength
            : SNIFF_BUFFER_SIZE;

    int bytesSearched = 0;
    boolean foundFileType = false;
    boolean foundAtomToSniff = false;

    ByteReader atomData = new ByteReader(SNIFF_BUFFER_EXTENSION_SIZE);
    while (bytesSearched < bytesToSearch) {
      atomData.ensureCapacity(BOX_HEADER_SIZE);
      input.readFully(atomData.data, 0, BOX_HEADER_SIZE, false);
      long atomSize = atomData.readUnsignedInt();
      int atomType = atomData.readInt();

      int headerSize = BOX_HEADER_SIZE;
      if (atomSize == 1) {
        // The extended atom size is contained in the next 8 bytes.
        input.readFully(atomData.data, BOX_HEADER_SIZE, 8, false);
        atomData.setLimit(BOX_HEADER_SIZE + 8);
        atomSize = atomData.readPositiveLong();
        headerSize += 8;
      } else if (atomSize == 0 && inputLength != -1) {
        // The atom extends to the end of the input.
        atomSize = inputLength - input.position + headerSize;
      }
      if (atomSize < headerSize) {
        return false;
      }
      bytesSearched += headerSize;
      if (atomType == AtomTypes.T_CONTAINER) {
        // The atom is a container, so don't skip any bytes.
        continue;
      }

      if (atomType == AtomTypes.T_MDAT || atomType == AtomTypes.T_MOOF) {
        foundAtomToSniff = true;
        break;
      }

      if (bytesSearched + (atomSize - headerSize) >= bytesToSearch) {
        // The atom extends past the search range, so stop here.
        break;
      }

      int atomDataSize = (int) (atomSize - headerSize);
      bytesSearched += atomDataSize;
      if (atomType == AtomTypes.T_FTYP) {
        if (atomDataSize < 8) {
          // The file type compatible brands field isn't large enough.
          return false;
        }

        // Read the file type atom and check its brands.
        atomData.ensureCapacity(atomDataSize);
        input.readFully(atomData.data, 0, atomDataSize, false);

        brands:
        for (int i = 0, l = atomDataSize / 4; i < l; ++i) {
          if (i == 1) {
            // This is the minor version number.
            atomData.skip(4);
            continue;
          }

          int brand = atomData.readInt();
          if ((brand >>> 8) == TextConstants.toIntegerCode("")) {
            foundFileType = true;
            break;
          }

          for (int knownBoxType : knownBoxTypes) {
            if (knownBoxType == brand) {
              foundFileType = true;
              break brands;
            }
          }
        }
        if (!foundFileType) {
          // No compatible brand was recognized.
          return false;
        }
      } else if (atomDataSize != 0) {
        input.skipFully(atomDataSize, false);
      }
    }
    return foundFileType && sniffBoxes == foundAtomToSniff;
  }
}
