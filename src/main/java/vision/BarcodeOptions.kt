package vision

import com.google.zxing.BarcodeFormat

/** The barcode formats to read, as a bit set (Data Matrix 16, QR code 256 ...). */
class BarcodeOptions {
    var formats = 0

    /** The reader's formats for the bits set in formats. */
    fun readerFormats(): List<BarcodeFormat> = FORMAT_BITS.filter { (bit, _) -> formats and bit != 0 }.map { it.second }

    companion object {
        private val FORMAT_BITS = listOf(
            1 to BarcodeFormat.CODE_128, 2 to BarcodeFormat.CODE_39, 4 to BarcodeFormat.CODE_93,
            8 to BarcodeFormat.CODABAR, 16 to BarcodeFormat.DATA_MATRIX, 32 to BarcodeFormat.EAN_13,
            64 to BarcodeFormat.EAN_8, 128 to BarcodeFormat.ITF, 256 to BarcodeFormat.QR_CODE,
            512 to BarcodeFormat.UPC_A, 1024 to BarcodeFormat.UPC_E, 2048 to BarcodeFormat.PDF_417,
            4096 to BarcodeFormat.AZTEC
        )
    }
}
