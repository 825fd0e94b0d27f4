/*
 * Mutable bean that pairs a request's id, status and image id with the recognised LFBankCard; all
 * fields start null and the setters store values without checks.
 */
package cn.welvarex.bankcard;

public class LFBankCardResult {

    private String requestId;
    private String status;
    private String imageId;
    /**
     * The setter stores the reference it is given, so later changes to that LFBankCard show
     * through here.
     */
    private LFBankCard bankCard;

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

    public LFBankCard getBankCard() {
        return bankCard;
    }

    public void setBankCard(LFBankCard bankCard) {
        this.bankCard = bankCard;
    }
}
