// Stand-in for Play Services vision, which no registry here serves: only what the scanner calls.
package com.google.android.gms.vision.barcode;

/**
 * A detected barcode: its format (one of the constants, or 0 for any other) and its text.
 */
public class Barcode
{
    /**
     * Play Services defines these constants with different, bit-flag values.
     */
    public static final int UPC_A = 1;
    public static final int UPC_E = 2;
    public static final int EAN_13 = 3;
    public static final int ITF = 4;

    public int format;
    public String rawValue;
}
