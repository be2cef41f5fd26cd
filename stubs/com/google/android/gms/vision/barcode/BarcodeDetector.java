// Stand-in for Play Services vision, which no registry here serves: only what the scanner calls.
// zxing does the decoding.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Finds a barcode in a frame's luminance plane.
 */
public class BarcodeDetector
{
    private final MultiFormatReader reader = new MultiFormatReader();


    /**
     * Holds at most one barcode, under key 0; empty when the frame shows none.
     */
    public SparseArray<Barcode> detect(Frame frame)
    {
        // This stub returns at most one barcode, unlike Play Services, which returns every barcode
        // it finds.
        SparseArray<Barcode> found = new SparseArray<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
            frame.data.array(), frame.width, frame.height, 0, 0, frame.width, frame.height, false);
        try
        {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Barcode barcode = new Barcode();
            barcode.rawValue = result.getText();
            barcode.format = toFormat(result.getBarcodeFormat());
            found.put(0, barcode);
        }
        catch (NotFoundException e)
        {
            // no barcode in this frame
        }
        finally
        {
            reader.reset();
        }
        return found;
    }

    private static int toFormat(com.google.zxing.BarcodeFormat format)
    {
        switch (format)
        {
            case UPC_A:
                return Barcode.UPC_A;
            case UPC_E:
                return Barcode.UPC_E;
            case EAN_13:
                return Barcode.EAN_13;
            case ITF:
                return Barcode.ITF;
            default:
                return 0;
        }
    }


    public static class Builder
    {
        /**
         * The context is ignored here.
         */
        public Builder(Context context)
        {
        }

        public BarcodeDetector build()
        {
            return new BarcodeDetector();
        }
    }
}
