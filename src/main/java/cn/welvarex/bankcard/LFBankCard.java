/*
 * Plain holder for one recognised bank card, every field a string that is null until its setter
 * runs, with no checks. The test reads each getter after the bank-card presenter's callback and
 * compares it with the matching key of the JSON answer.
 */
package cn.welvarex.bankcard;

public class LFBankCard {

    private String bankName;
    private String cardName;
    private String cardType;
    private String cardNumber;
    /**
     * A string like the card number, so leading zeros in a value such as "03080000" are kept.
     */
    private String bankIdentificationNumber;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public void setBankIdentificationNumber(String bankIdentificationNumber) {
        this.bankIdentificationNumber = bankIdentificationNumber;
    }
}
