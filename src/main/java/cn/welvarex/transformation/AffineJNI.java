/*
 * Declares static native entry points implemented in the transform-lib library, which the static
 * initializer loads when the class is first initialized.
 */
package cn.welvarex.transformation;

public class AffineJNI {
    static {
        System.loadLibrary("transform-lib");
    }

    public static native String encrypt(String s);

    public static native float[] precessDetections(int rotation, int orientation, int width, int height,
                                                    float[] bitmapMatrix, float[] borderRect, float[] landMarks, float[] cardSize);

    public static native double blurDetection(byte[] pixels, int width, int height);
}
