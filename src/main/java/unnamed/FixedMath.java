package unnamed;

/**
 * Integer trigonometry in fixed point: values are scaled by 2^FP (FP = 16, so 1.0 = 65536).
 * Angles are whole degrees, normalised to 0..359 by toAngle.
 */
public class FixedMath {
    /** Number of fraction bits. */
    public static final int FP = 16;
    /** sin(d) * 2^FP for d = 0..90 degrees, rounded. */
    private static final int[] SIN = {
            0, 1144, 2287, 3430, 4572, 5712, 6850, 7987,
            9121, 10252, 11380, 12505, 13626, 14742, 15855, 16962,
            18064, 19161, 20252, 21336, 22415, 23486, 24550, 25607,
            26656, 27697, 28729, 29753, 30767, 31772, 32768, 33754,
            34729, 35693, 36647, 37590, 38521, 39441, 40348, 41243,
            42126, 42995, 43852, 44695, 45525, 46341, 47143, 47930,
            48703, 49461, 50203, 50931, 51643, 52339, 53020, 53684,
            54332, 54963, 55578, 56175, 56756, 57319, 57865, 58393,
            58903, 59396, 59870, 60326, 60764, 61183, 61584, 61966,
            62328, 62672, 62997, 63303, 63589, 63856, 64104, 64332,
            64540, 64729, 64898, 65048, 65177, 65287, 65376, 65446,
            65496, 65526, 65536
    };

    /** Converts degrees (any sign or size) to the internal angle 0..359. */
    public static int toAngle(int degrees) {
        int a = degrees % 360;
        if (a < 0) {
            a += 360;
        }
        return a;
    }

    /** Sine of an internal angle, scaled by 2^FP. */
    public static int sin(int angle) {
        int a = toAngle(angle);
        if (a <= 90) {
            return SIN[a];
        } else if (a <= 180) {
            return SIN[180 - a];
        } else if (a <= 270) {
            return -SIN[a - 180];
        } else {
            return -SIN[360 - a];
        }
    }

    /** Cosine of an internal angle, scaled by 2^FP. */
    public static int cos(int angle) {
        return sin(toAngle(angle) + 90);
    }

    /** A fixed-point value to int, rounding down (arithmetic shift). */
    public static int toInt(int fixed) {
        return fixed >> FP;
    }
}
