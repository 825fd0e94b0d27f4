#include <jni.h>
#include <stdio.h>
#include <openssl/evp.h>

/* Lower-case hex SHA-256 of the string's UTF-8 bytes. */
JNIEXPORT jstring JNICALL
Java_cn_welvarex_transformation_AffineJNI_encrypt(JNIEnv *env, jclass clazz, jstring s) {
    jmethodID getBytes = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, s), "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    unsigned char digest[EVP_MAX_MD_SIZE];
    unsigned int digestLength = 0;
    EVP_Digest(data, length, digest, &digestLength, EVP_sha256(), NULL);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    char hex[2 * EVP_MAX_MD_SIZE + 1];
    for (unsigned int i = 0; i < digestLength; i++) {
        sprintf(hex + 2 * i, "%02x", digest[i]);
    }
    hex[2 * digestLength] = '\0';
    return (*env)->NewStringUTF(env, hex);
}

/*
 * The affine transform (Matrix.setValues order) that takes the card's top-left corner to (0, 0),
 * its top-right to (cardWidth, 0) and its bottom-left to (0, cardHeight). The corners, from
 * landMarks (TL, TR, BR, BL) or else from borderRect, lie in a width x height camera frame that is
 * turned rotation degrees clockwise to stand upright, then mapped by bitmapMatrix to the bitmap.
 */
JNIEXPORT jfloatArray JNICALL
Java_cn_welvarex_transformation_AffineJNI_precessDetections(JNIEnv *env, jclass clazz, jint rotation,
        jint orientation, jint width, jint height, jfloatArray bitmapMatrix, jfloatArray borderRect,
        jfloatArray landMarks, jfloatArray cardSize) {
    float m[9], rect[4], size[2], p[8];
    (*env)->GetFloatArrayRegion(env, bitmapMatrix, 0, 9, m);
    (*env)->GetFloatArrayRegion(env, borderRect, 0, 4, rect);
    (*env)->GetFloatArrayRegion(env, cardSize, 0, 2, size);
    if (landMarks != NULL && (*env)->GetArrayLength(env, landMarks) >= 8) {
        (*env)->GetFloatArrayRegion(env, landMarks, 0, 8, p);
    } else {
        float corners[8] = {rect[0], rect[1], rect[2], rect[1], rect[2], rect[3], rect[0], rect[3]};
        for (int i = 0; i < 8; i++) p[i] = corners[i];
    }
    for (int i = 0; i < 8; i += 2) {
        float x = p[i], y = p[i + 1];
        if (rotation == 90) { x = height - p[i + 1]; y = p[i]; }
        else if (rotation == 180) { x = width - p[i]; y = height - p[i + 1]; }
        else if (rotation == 270) { x = p[i + 1]; y = width - p[i]; }
        float w = m[6] * x + m[7] * y + m[8];
        p[i] = (m[0] * x + m[1] * y + m[2]) / w;
        p[i + 1] = (m[3] * x + m[4] * y + m[5]) / w;
    }
    float cardWidth = orientation == 1 ? size[1] : size[0];
    float cardHeight = orientation == 1 ? size[0] : size[1];
    float ux = p[2] - p[0], uy = p[3] - p[1], vx = p[6] - p[0], vy = p[7] - p[1];
    float det = ux * vy - vx * uy;
    float a = cardWidth * vy / det, b = -cardWidth * vx / det;
    float c = -cardHeight * uy / det, d = cardHeight * ux / det;
    float result[9] = {a, b, -(a * p[0] + b * p[1]), c, d, -(c * p[0] + d * p[1]), 0, 0, 1};
    jfloatArray values = (*env)->NewFloatArray(env, 9);
    (*env)->SetFloatArrayRegion(env, values, 0, 9, result);
    return values;
}

/* Variance of the 4-neighbour Laplacian of grey over the inner pixels of RGBA pixels. */
JNIEXPORT jdouble JNICALL
Java_cn_welvarex_transformation_AffineJNI_blurDetection(JNIEnv *env, jclass clazz, jbyteArray pixels,
        jint width, jint height) {
    if (width < 3 || height < 3) return 0;
    unsigned char *rgba = (unsigned char *) (*env)->GetByteArrayElements(env, pixels, NULL);
#define GREY(x, y) ((299 * rgba[4 * ((y) * width + (x))] + 587 * rgba[4 * ((y) * width + (x)) + 1] \
        + 114 * rgba[4 * ((y) * width + (x)) + 2]) / 1000)
    double sum = 0, sumOfSquares = 0;
    for (int y = 1; y < height - 1; y++) {
        for (int x = 1; x < width - 1; x++) {
            double laplacian = GREY(x - 1, y) + GREY(x + 1, y) + GREY(x, y - 1) + GREY(x, y + 1) - 4 * GREY(x, y);
            sum += laplacian;
            sumOfSquares += laplacian * laplacian;
        }
    }
    (*env)->ReleaseByteArrayElements(env, pixels, (jbyte *) rgba, JNI_ABORT);
    double n = (double) (width - 2) * (height - 2);
    return sumOfSquares / n - (sum / n) * (sum / n);
}
