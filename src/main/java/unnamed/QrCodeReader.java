/*
 * Decodes a QR code from a binarized image along one of two paths. With the PURE_BARCODE hint it
 * extracts bits straight from the whole black matrix and reports no points. Otherwise it locates
 * the code with Detector and passes on the points that Detector found.
 */
package unnamed;

import java.util.Hashtable;

public final class QrCodeReader implements Reader {
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its value is ignored.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = PureBarcodeUtils.extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult result = new Detector(image).detect();
            decoderResult = decoder.decode(result.getBits());
            points = result.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        return result;
    }

    @Override
    public void reset() {
    }
}
