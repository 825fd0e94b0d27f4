/*
 * Mutable bean for one ID-card recognition response: request id, status, image id, side, rotation,
 * type and face image as strings, plus the parsed LFIDCard and an LFIDCardValidity. All fields
 * start null, and setters store the given references without checks.
 */
package cn.welvarex.idcard;

public class LFIDCardResult {

    private String requestId;
    private String status;
    private String imageId;
    /**
     * A string such as "front", where LFIDCard keeps an int; the test expects the mismatch error
     * when a front answer comes back for a request with side 1.
     */
    private String side;
    private String rotate;
    private String type;
    /**
     * A string, not a bitmap; the test expects the face image passed to the callback to equal the
     * answer's "image64" text unchanged.
     */
    private String faceImage;
    private LFIDCard info;
    private LFIDCardValidity validity;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getSide() {
        return side;
    }

    public void setSide(String side) {
        this.side = side;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public LFIDCard getInfo() {
        return info;
    }

    public void setInfo(LFIDCard info) {
        this.info = info;
    }

    public LFIDCardValidity getValidity() {
        return validity;
    }

    public void setValidity(LFIDCardValidity validity) {
        this.validity = validity;
    }
}
