/*
 * Converts bank card OCR response JSON into an LFBankCardResult: the top-level request id, status
 * and image id, plus an LFBankCard built from the nested "result" object when that object is
 * present.
 */
package cn.welvarex.bankcard;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LFBankcardParser {

    /**
     * Returns null for empty input or for text that is not a JSON object, and the presenter
     * reports that as a parse failure; otherwise the result always comes from getBankCardResult.
     */
    public static LFBankCardResult getBankCardResultFromJsonStr(String json) {
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return getBankCardResult(jsonObject);
        }
        return null;
    }

    /**
     * Missing keys become empty strings through optString rather than errors, so the returned
     * object is never null; callers tell success apart by status and by whether getBankCard is
     * null. Any exception, such as a null jsonObject, is printed, and the partly filled result is
     * still returned.
     */
    public static LFBankCardResult getBankCardResult(JSONObject jsonObject) {
        LFBankCardResult cardResult = new LFBankCardResult();
        try {
            cardResult.setRequestId(jsonObject.optString("request_id"));
            cardResult.setStatus(jsonObject.optString("status"));
            cardResult.setImageId(jsonObject.optString("image_id"));

            JSONObject cardItemJsonObj = jsonObject.optJSONObject("result");
            if (cardItemJsonObj != null) {
                LFBankCard bankCard = new LFBankCard();
                bankCard.setBankName(cardItemJsonObj.optString("bank_name"));
                bankCard.setCardName(cardItemJsonObj.optString("card_name"));
                bankCard.setCardType(cardItemJsonObj.optString("card_type"));
                bankCard.setCardNumber(cardItemJsonObj.optString("card_number"));
                bankCard.setBankIdentificationNumber(cardItemJsonObj.optString("bank_identification_number"));
                cardResult.setBankCard(bankCard);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cardResult;
    }


}
