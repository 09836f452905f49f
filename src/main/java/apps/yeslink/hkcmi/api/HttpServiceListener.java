/*
 * Callback contracts for HTTP services: text and byte replies, progress, timeouts or no network
 * (optionally echoing three extra values), and errors that return a boolean.
 */
package apps.yeslink.hkcmi.api;

public interface HttpServiceListener {
    interface OnHttpResponseListener {
        void onHttpResponse(String result, String apiTag);
    }

    interface OnHttpByteResponseListener {
        void OnHttpByteResponse(byte[] result, String apiTag);
    }

    interface OnHttpProgressListener {
        void onHttpProgress(int progress);
    }

    interface OnNetworkFailListener {
        void onHttpTimeout(String apiTag, int code);
        /**
         * These overloads carry the same three extra values that GeneralAPI keeps in its special
         * params.
         */
        void onHttpTimeout(String apiTag, String special_param1, String special_param2, long special_param3);
        void onNoNetwork(String apiTag);
        void onNoNetwork(String apiTag, String special_param1, String special_param2, long special_param3);
    }

    interface OnHttpErrorListener {
        boolean onError(String apiTag, int code, String message);
    }
}
