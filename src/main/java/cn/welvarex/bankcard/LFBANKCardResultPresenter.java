/*
 * Sends a bank card image to a remote OCR endpoint, signed with the app id and secret from
 * LFCardOcr, and turns the response into one call on the caller's IBankCardResultCallback. The
 * response text is parsed by LFBankcardParser. Only a result whose status is "OK" and that carries
 * a parsed card reaches callback. A transport error, an empty body, unparseable JSON or a non-OK
 * status each end in fail with a message. A null callback is allowed; outcomes are then only
 * logged.
 */
package cn.welvarex.bankcard;

import android.text.TextUtils;
import android.util.Log;

import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.utils.LogDebug;
import cn.welvarex.utils.net.LFHttpRequestUtils;
import cn.welvarex.utils.net.LFNetworkCallback;

import java.util.Map;

public class LFBANKCardResultPresenter {

    private static final String TAG = "LFCardDetector";
    private static final String BANKCARD_URL = "https://cloudapi.cardocr.example/ocr/bankcard/sdk";


    /**
     * file must be non-null because its length is logged before the request is made. Results are
     * delivered through the callback rather than returned, and extraRequestParams is passed on
     * unchanged to the request helper.
     */
    public void getBankCardData(int isAuto, boolean isVertical, byte[] file,
                                Map<String, Object> extraRequestParams,
                                IBankCardResultCallback bankCardResultCallback) {
        LogDebug.d("file length:" + file.length);

        LFHttpRequestUtils.postDecodeCard(BANKCARD_URL,
                LFCardOcr.appId, LFCardOcr.appSecret,
                isAuto, isVertical, file, extraRequestParams, new LFNetworkCallback() {
                    @Override
                    public void failed(int httpStatusCode, String error) {
                        // HTTP-level failures forward only the error text to the caller; the
                        // status code appears in the log alone.
                        Log.e(TAG, "error:" + httpStatusCode + ";" + error);
                        if (bankCardResultCallback != null) {
                            bankCardResultCallback.fail(error);
                        }
                    }

                    @Override
                    public void completed(String response) {
                        // An empty body is reported with the request-failed message, which keeps
                        // it distinct from a body that arrives but cannot be parsed.
                        if (!TextUtils.isEmpty(response)) {
                            LFBankCardResult cardResult = LFBankcardParser.getBankCardResultFromJsonStr(response);
                            if (cardResult != null) {
                                LogDebug.d("response:" + response);
                                // The comparison is case-sensitive and null-safe. Any other
                                // status, including the empty string that optString gives when the
                                // field is missing, is passed straight to fail as the error text.
                                if ("OK".equals(cardResult.getStatus())) {
                                    if (bankCardResultCallback != null) {
                                        // The parser leaves bankCard null when the response has no
                                        // "result" object, so an OK status without that object is
                                        // reported as a parse failure.
                                        if (cardResult.getBankCard() != null) {
                                            bankCardResultCallback.callback(cardResult.getBankCard());
                                        } else {
                                            Log.e(TAG, "解析数据失败");
                                            bankCardResultCallback.fail("解析数据失败");
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "errorCode:" + cardResult.getStatus());
                                    if (bankCardResultCallback != null) {
                                        bankCardResultCallback.fail(cardResult.getStatus());
                                    }
                                }
                            } else {
                                Log.e(TAG, "解析数据失败");
                                if (bankCardResultCallback != null) {
                                    bankCardResultCallback.fail("解析数据失败");
                                }
                            }
                        } else {
                            Log.e(TAG, "请求失败");
                            if (bankCardResultCallback != null) {
                                bankCardResultCallback.fail("请求失败");
                            }
                        }
                    }
                });
    }

    public interface IBankCardResultCallback {
        void callback(LFBankCard bankCard);

        void fail(String error);
    }

}
