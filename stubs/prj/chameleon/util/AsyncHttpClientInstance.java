/* Stand-in for the aggregation host's shared HTTP client: hands on to android-async-http. */
package prj.chameleon.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AsyncHttpClientInstance {
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        CLIENT.post(url, params, handler);
    }
}
