/*
 * Sends an ID card image to a remote OCR endpoint and checks the parsed response before passing
 * the card to the caller. Parsing is done by LFIDCardParser. The checks then run in order: status
 * "OK", validity data present, at least one valid field, detected side matching the requested
 * side, and card info present. The first check that fails makes one fail call and returns early.
 * On success the card is given the document type and a numeric side, then passed with the face
 * image string to IIDCardResultCallback.callback.
 */
package cn.welvarex.idcard;

import android.text.TextUtils;
import android.util.Log;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.utils.LogDebug;
import cn.welvarex.utils.net.LFHttpRequestUtils;
import cn.welvarex.utils.net.LFNetworkCallback;

import java.util.Map;

public class LFIDCardResultPresenter {

    private static final String TAG = "LFCardDetector";

    private static final String IDCARD_URL = "https://cloudapi.cardocr.example/ocr/idcard/sdk";

    /**
     * @param side                   期望的证件面：0 正面，1 反面
     */

    public void getIDCardData(final int isAuto, final boolean isVertical, byte[] file, final int side,
                              Map<String, Object> extraRequestParams, final IIDCardResultCallback idCardResultCallback) {
        // file must be non-null because its length is logged first. A requested side other than 0
        // or 1 skips both side checks below, so any detected side is then accepted.
        LogDebug.d("file length:" + file.length);

        LFHttpRequestUtils.postDecodeCard(IDCARD_URL, LFCardOcr.appId, LFCardOcr.appSecret,
                isAuto, isVertical, file, extraRequestParams, new LFNetworkCallback() {
                    @Override
                    public void failed(int httpStatusCode, String error) {
                        // Only the error text is logged and forwarded here; the HTTP status code
                        // is dropped.
                        Log.e(TAG, error);
                        if (idCardResultCallback != null) {
                            idCardResultCallback.fail(error);
                        }
                    }

                    @Override
                    public void completed(String response) {
                        // An empty body is reported with the request-failed message, separate from
                        // a body that fails to parse.
                        if (!TextUtils.isEmpty(response)) {
                            LFIDCardResult cardResult = LFIDCardParser.getIDCardResultFromJsonStr(response);
                            if (cardResult != null) {
                                LogDebug.d("response:" + response);
                                if ("OK".equals(cardResult.getStatus())) {
                                    // Validity is checked before side and info, so an image that
                                    // is not an ID card is reported as such even when side or info
                                    // data is also missing.
                                    LFIDCardValidity validity = cardResult.getValidity();
                                    if (validity == null) {
                                        Log.e(TAG, "解析数据失败");
                                        if (idCardResultCallback != null) {
                                            idCardResultCallback.fail("解析数据失败");
                                        }
                                        return;
                                    }
                                    // isValid needs only one flag to be true, so the card is
                                    // rejected here only when every validity flag is false.
                                    if (!validity.isValid()) {
                                        Log.e(TAG, "非身份证");
                                        if (idCardResultCallback != null) {
                                            idCardResultCallback.fail("非身份证");
                                        }
                                        return;
                                    }
                                    // Example: with side 0 and a detected side of "back", this
                                    // check fails. A missing side, which parses as "", fails the
                                    // check for both side 0 and side 1.
                                    if (side == 0 && !"front".equals(cardResult.getSide())) {
                                        Log.e(TAG, "正反面不一致");
                                        if (idCardResultCallback != null) {
                                            idCardResultCallback.fail("正反面不一致");
                                        }
                                        return;
                                    }
                                    if (side == 1 && !"back".equals(cardResult.getSide())) {
                                        Log.e(TAG, "正反面不一致");
                                        if (idCardResultCallback != null) {
                                            idCardResultCallback.fail("正反面不一致");
                                        }
                                        return;
                                    }
                                    LFIDCard idCard = cardResult.getInfo();
                                    if (idCard == null) {
                                        Log.e(TAG, "解析数据失败");
                                        if (idCardResultCallback != null) {
                                            idCardResultCallback.fail("解析数据失败");
                                        }
                                        return;
                                    }
                                    // The parser fills LFIDCard only from the info object, so the
                                    // top-level type is copied onto the card here.
                                    idCard.setType(cardResult.getType());
                                    if (idCardResultCallback != null) {
                                        // Any detected side other than "front" maps to 1. After
                                        // the checks above this is "back" when side was 0 or 1,
                                        // but for another requested side an unrecognised value
                                        // also becomes 1. The side is set only when a callback
                                        // exists, since nothing else receives the card.
                                        idCard.setSide("front".equals(cardResult.getSide()) ? 0 : 1);
                                        idCardResultCallback.callback(idCard,cardResult.getFaceImage());
                                    }

                                } else {
                                    // A non-OK status is forwarded unchanged as the error; it is
                                    // an empty string when the field was absent.
                                    Log.e(TAG, "errorCode:" + cardResult.getStatus());
                                    if (idCardResultCallback != null) {
                                        idCardResultCallback.fail(cardResult.getStatus());
                                    }
                                }
                            } else {
                                Log.e(TAG, "解析数据失败");
                                if (idCardResultCallback != null) {
                                    idCardResultCallback.fail("解析数据失败");
                                }
                            }
                        } else {
                            Log.e(TAG, "请求失败");
                            if (idCardResultCallback != null) {
                                idCardResultCallback.fail("请求失败");
                            }
                        }
                    }
                });
    }

    /**
     * callback receives the card and the "image64" string, which is empty when that field was
     * missing. fail receives the network error text, a non-OK status, or one of the fixed messages
     * used above.
     */
    public interface IIDCardResultCallback {
        void callback(LFIDCard idCardInfo,String faceImage);

        void fail(String error);
    }

}
