/*
 * Turns a scanned barcode into what is stored in the scan history: the raw value, a flag drawable
 * id and a country-name string id. The constructor picks a short country code from the barcode
 * format and, for EAN-13 and ITF, from the first three digits of the raw value. getCountryCode
 * maps those digits through fixed ranges. The two lookup helpers build resource names from the
 * code and resolve them with Resources.getIdentifier. HistoryManager saves lists of these objects
 * through Gson, so the three public fields are what gets persisted.
 */
package com.calvitia.productorigin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeResult
{
    /**
     * Both resource ids are resolved once, at construction, and stored as plain ints; either is 0
     * when no resource of the built name exists.
     */
    public int flagResId;
    public int countryNameResId;
    public String value;


    /**
     * The activity only supplies the Resources and package name for the two lookups.
     */
    public BarcodeResult(Barcode barcode, Activity activity)
    {
        String countryCode;

        // Both UPC formats map to domestic without reading any digits.
        if (barcode.format == Barcode.UPC_A)
        {
            countryCode = "domestic";
        }
        else if (barcode.format == Barcode.UPC_E)
        {
            countryCode = "domestic";
        }
        else if (barcode.format == Barcode.EAN_13)
        {
            // For EAN-13 the first three characters are the prefix, e.g. "3017620422003" gives
            // 301, which falls in 300 to 379 and returns "fr".
            countryCode = getCountryCode(barcode.rawValue);
        }
        else if (barcode.format == Barcode.ITF)
        {
            // ITF skips one leading character before the prefix is read, e.g. "04006381333931" is
            // looked up as "4006381333931", prefix 400, giving "ge".
            countryCode = getCountryCode(barcode.rawValue.substring(1));
        }
        else
        {
            // Any other format, for example a QR code, falls back to unknown.
            countryCode = "unknown";
        }

        flagResId = getFlagDrawableId(activity, countryCode);
        value = barcode.rawValue;
        // Unlike the flag, the name uses the unaltered code, so UPC scans resolve country_domestic
        // and other formats resolve country_unknown.
        countryNameResId = getCountryStringId(activity, countryCode);
    }


    /**
     * Builds "country_" plus the code, e.g. country_fr, and looks it up among the string resources
     * of the app's package. getIdentifier returns 0 when no such resource exists.
     */
    private static int getCountryStringId(Context context, String countryCode)
    {
        String resName = "country_" + countryCode;
        return context.getResources().getIdentifier(resName, "string", context.getPackageName());
    }

    /**
     * Reads the first three characters as a decimal prefix and tests it against the ranges from
     * top to bottom; the first match wins. A prefix in a gap, such as 020 to 029 or 140 to 299,
     * gives unknown. Example: "5012345678900" has prefix 501, in 500 to 509, and returns "uk".
     */
    private static String getCountryCode(String code)
    {
        String result;

        // Input of three characters or fewer is reported as unknown without parsing. This also
        // keeps substring(0, 3) from running past the end of shorter strings.
        if (code.length() <= 3)
        {
            result = "unknown";
        }
        else
        {
            // Non-digit characters in the prefix make parseInt throw NumberFormatException, which
            // is not caught here and leaves the constructor.
            int country = Integer.parseInt(code.substring(0, 3));

            // parseInt drops leading zeros, so prefixes 000 to 019 arrive as 0 to 19, e.g.
            // "0012345678905" gives 1 and maps to "us".
            if (country <= 19) // 000 019
            {
                result = "us";  // United States
            }
            else if (country >= 30 && country <= 39) // 030 039
            {
                result = "us";  // United States
            }
            else if (country >= 60 && country <= 139) // 060 139
            {
                result = "us";  // United States
            }
            else if (country >= 300 && country <= 379) // 300 379
            {
                result = "fr";  // France
            }
            else if (country >= 400 && country <= 440) // 400 440
            {
                result = "ge";  // Germany
            }
            else if ((country >= 450 && country <= 459) || (country >= 490 && country <= 499))
            {
                result = "jp";  // Japan
            }
            else if (country >= 460 && country <= 469) // 460 469
            {
                result = "ru";  // Russia
            }
            else if (country == 471) // 471
            {
                result = "tw";  // Taiwan
            }
            else if (country == 479) // 479
            {
                result = "sl";  // Sri Lanka
            }
            else if (country == 480) // 480
            {
                result = "pi";  // Philippines
            }
            else if (country == 487) // 487
            {
                result = "ka";  // Kazakhstan
            }
            else if (country == 489) // 489
            {
                result = "hk";  // Hong Kong
            }
            else if (country >= 500 && country <= 509) // 500 509
            {
                result = "uk";  // United Kingdom
            }
            else if (country == 520 || country == 521) // 520  521
            {
                result = "gr";  // Greece
            }
            else if (country == 531) // 531
            {
                result = "ma";  // Form. Republic of Macedonia;
            }
            else if (country == 539) // 539
            {
                result = "ir";  // Ireland
            }
            else if (country >= 540 && country <= 549) // 540 549
            {
                result = "be";  // Belgium
            }
            else if (country == 560) // 560
            {
                result = "po";  // Portugal
            }
            else if (country >= 570 && country <= 579) // 570 579
            {
                result = "de";  // Denmark
            }
            else if ((country == 600) || (country == 601)) // 600  601
            {
                result = "sa";  // South Africa
            }
            else if (country == 622) // 622
            {
                result = "eg";  // Egypt
            }
            else if (country == 626) // 626
            {
                result = "ia";  // Iran
            }
            else if (country >= 640 && country <= 649) // 640 649
            {
                result = "fi";  // Finland
            }
            else if (country >= 690 && country <= 699) // 690 699
            {
                result = "cn";  // China
            }
            else if (country >= 700 && country <= 709) // 700 709
            {
                result = "no";  // Norway
            }
            else if (country == 729) // 729
            {
                result = "is";  // Israel
            }
            else if (country >= 730 && country <= 739) // 730 739
            {
                result = "sd";  // Sweden
            }
            else if (country == 750) // 750
            {
                result = "me";  // Mexico
            }
            else if (country == 754 || country == 755) // 754  755
            {
                result = "ca";  // Canada
            }
            else if (country >= 760 && country <= 769) // 760 769
            {
                result = "sw";  // Switzerland
            }
            else if (country == 770 || country == 771) // 770  771
            {
                result = "co";  // Colombia
            }
            else if (country == 773) // 773
            {
                result = "ur";  // Uruguay
            }
            else if (country == 778 || country == 779) // 778  779
            {
                result = "ar";  // Argentina
            }
            else if (country == 780) // 780
            {
                result = "cl";  // Chile
            }
            else if (country == 789 || country == 790) // 789  790
            {
                result = "br";  // Brazil
            }
            else if (country >= 800 && country <= 839) // 800 839
            {
                result = "it";  // Italy
            }
            else if (country >= 840 && country <= 849) // 840 849
            {
                result = "sp";  // Spain
            }
            else if (country == 850) // 850
            {
                result = "cu";  // Cuba
            }
            else if (country == 859) // 859
            {
                result = "cz";  // Czech Republic
            }
            else if (country == 867) // 867
            {
                result = "nk";  // North Korea
            }
            else if (country == 868 || country == 869) // 868  869
            {
                result = "tu";  // Turkey
            }
            else if (country >= 870 && country <= 879) // 870 879
            {
                result = "ne";  // Netherlands
            }
            else if (country == 880) // 880
            {
                result = "sk";  // South Korea
            }
            else if (country == 884) // 884
            {
                result = "cb";  // Cambodia
            }
            else if (country == 885) // 885
            {
                result = "th";  // Thailand
            }
            else if (country == 888) // 888
            {
                result = "si";  // Singapore
            }
            else if (country == 890) // 890
            {
                result = "in";  // India
            }
            else if (country == 893) // 893
            {
                result = "vn";  // Vietnam
            }
            else if (country == 896) // 896
            {
                result = "pk";  // Pakistan
            }
            else if (country == 899) // 899
            {
                result = "id";  // Indonesia
            }
            else if (country >= 900 && country <= 919) // 900 919
            {
                result = "as";  // Austria
            }
            else if (country >= 930 && country <= 939) // 930 939
            {
                result = "au";  // Australia
            }
            else if (country >= 940 && country <= 949) // 940 949
            {
                result = "nz";  // New Zealand
            }
            else if (country == 955) // 955
            {
                result = "ml";  // Malaysia
            }
            else if (country == 958) // 958
            {
                result = "mc";  // Macau
            }
            else
            {
                result = "unknown";
            }
        }

        return result;
    }

    private static int getFlagDrawableId(Context context, String countryCode)
    {
        // Domestic is replaced only for the drawable lookup, so every UPC scan shows the
        // ic_unknown flag.
        if (countryCode.equals("domestic"))
        {
            countryCode = "unknown";
        }

        // e.g. "fr" becomes ic_fr; getIdentifier returns 0 when no drawable of that name exists.
        String resName = "ic_" + countryCode;
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }
}
