/*
 * Robolectric tests for the native helpers in AffineJNI and the bitmap utilities that feed them: a
 * SHA-256 hex digest, a blur score that rises with edge sharpness, and precessDetections, whose
 * nine floats form a 3x3 matrix that should send the detected card's corners to the corners of the
 * output card. assertMapsCorners loads that matrix into an android.graphics.Matrix and maps three
 * corners. blur crops to half size with cropBitmap, takes four bytes per pixel and scores the
 * result.
 */
package cn.welvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import cn.welvarex.transformation.AffineJNI;
import cn.welvarex.utils.LFBitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformTest {

    /**
     * Row-major 3x3 identity, the layout Matrix.setValues reads.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 1, 0, 0, 0, 1};
    /**
     * Output card size, width then height; the results should map onto 856x540, or onto 540x856
     * when the second argument is 1.
     */
    private static final float[] CARD_SIZE = {856, 540};
    /** A tilted card's corners, top-left, top-right, bottom-right, bottom-left, upright in the bitmap. */
    private static final float[] CORNERS = {120, 40, 420, 80, 400, 280, 100, 240};
    /**
     * Left, top, right and bottom; the last case shows its corners are used when no corners are
     * given.
     */
    private static final float[] RECT = {100, 50, 400, 250};

    @Test
    public void encryptGivesSha256Hex() {
        // The known SHA-256 digest of "abc" as lowercase hex.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", AffineJNI.encrypt("abc"));
    }

    @Test
    public void blurDetectionScoresSharpEdgesHigher() {
        int[] stripes = new int[200 * 100];
        int[] gradient = new int[200 * 100];
        for (int i = 0; i < stripes.length; i++) {
            // (i % 200) / 4 % 2 flips every four columns, so columns 0 to 3 are black and 4 to 7
            // white; the gradient's grey level equals the column, a smooth ramp from 0 to 199.
            stripes[i] = (i % 200) / 4 % 2 == 0 ? Color.BLACK : Color.WHITE;
            gradient[i] = Color.rgb(i % 200, i % 200, i % 200);
        }
        double sharp = blur(Bitmap.createBitmap(stripes, 200, 100, Bitmap.Config.ARGB_8888));
        double smooth = blur(Bitmap.createBitmap(gradient, 200, 100, Bitmap.Config.ARGB_8888));
        Bitmap flat = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        flat.eraseColor(Color.GRAY);
        assertTrue(sharp > smooth);
        // A uniform bitmap has no edges, so the score must be exactly 0, with no tolerance.
        assertEquals(0, blur(flat), 0);

        // Target width comes before height.
        Bitmap resized = LFBitmapUtils.getResizedBitmap(flat, 64, 48);
        assertEquals(64, resized.getWidth());
        assertEquals(48, resized.getHeight());
    }

    @Test
    public void precessDetectionsMapsTheCardCorners() {
        // No rotation and an identity bitmap matrix, so the corners are read as bitmap coordinates
        // directly.
        assertMapsCorners(AffineJNI.precessDetections(0, 0, 640, 480, IDENTITY, RECT, CORNERS, CARD_SIZE), CORNERS, 856, 540);

        // The camera frame turned 90 degrees clockwise gives CORNERS; the bitmap is twice its size.
        float[] camera = new float[8];
        float[] inBitmap = new float[8];
        // Camera point (x, y) is (corner y, 480 minus corner x); for example the top-left (120,
        // 40) becomes (40, 360) in the 640x480 frame and (240, 80) in the bitmap.
        for (int i = 0; i < 8; i += 2) {
            camera[i] = CORNERS[i + 1];
            camera[i + 1] = 480 - CORNERS[i];
            inBitmap[i] = 2 * CORNERS[i];
            inBitmap[i + 1] = 2 * CORNERS[i + 1];
        }
        float[] scale = {2, 0, 0, 0, 2, 0, 0, 0, 1};
        // Rotation 90 with the 2x scale matrix should undo the turn and the doubling, sending the
        // doubled corners to the card's corners.
        assertMapsCorners(AffineJNI.precessDetections(90, 0, 640, 480, scale, RECT, camera, CARD_SIZE), inBitmap, 856, 540);

        // A second argument of 1 swaps the output to 540 wide and 856 tall.
        assertMapsCorners(AffineJNI.precessDetections(0, 1, 640, 480, IDENTITY, RECT, CORNERS, CARD_SIZE), CORNERS, 540, 856);

        float[] rectCorners = {100, 50, 400, 50, 400, 250, 100, 250};
        // An empty corner array falls back to the rectangle's corners (100, 50), (400, 50), (400,
        // 250) and (100, 250).
        assertMapsCorners(AffineJNI.precessDetections(0, 0, 640, 480, IDENTITY, RECT, new float[0], CARD_SIZE), rectCorners, 856, 540);
    }

    private static double blur(Bitmap bitmap) {
        Bitmap cropped = LFBitmapUtils.cropBitmap(bitmap, 50);
        // cropBitmap with 50 halves both sides: 200x100 becomes 100x50.
        assertEquals(bitmap.getWidth() / 2, cropped.getWidth());
        assertEquals(bitmap.getHeight() / 2, cropped.getHeight());
        byte[] pixels = LFBitmapUtils.getByteArrayByBitmap(cropped);
        // Four bytes per pixel: 100 * 50 * 4 = 20000 for the 100x50 crop.
        assertEquals(cropped.getWidth() * cropped.getHeight() * 4, pixels.length);
        return AffineJNI.blurDetection(pixels, cropped.getWidth(), cropped.getHeight());
    }

    private static void assertMapsCorners(float[] values, float[] corners, float width, float height) {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        // Picks top-left, top-right and bottom-left, skipping bottom-right at indices 4 and 5.
        float[] points = {corners[0], corners[1], corners[2], corners[3], corners[6], corners[7]};
        matrix.mapPoints(points);
        // Expected positions (0, 0), (width, 0) and (0, height), each within 0.01.
        assertArrayEquals(new float[]{0, 0, width, 0, 0, height}, points, 0.01f);
    }
}
