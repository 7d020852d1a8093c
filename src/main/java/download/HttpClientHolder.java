/*
 * Builds one OkHttp client when the class loads and hands that same instance to every caller
 * through getInstance and getClient.
 */
package download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app, shared by image loading and downloads.
 */
public class HttpClientHolder {
    private static final HttpClientHolder INSTANCE = new HttpClientHolder();

    private final OkHttpClient client;

    private HttpClientHolder() {
        // Connects within 15 seconds, reads and writes within 30, and lets OkHttp retry after a
        // connection failure.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
