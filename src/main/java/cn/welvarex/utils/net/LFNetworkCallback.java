package cn.welvarex.utils.net;

/**
 * Subclasses must handle success, while failures are ignored unless failed is overridden.
 */
public abstract class LFNetworkCallback {
    private String TAG = LFNetworkCallback.class.getSimpleName();

    public abstract void completed(String result);

    public void failed(int httpStatusCode, String error) {
    }
}
