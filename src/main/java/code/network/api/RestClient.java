/*
 * Sets up the Retrofit client for the backend API. It names the Api interface, adds an ApiResponse
 * deserializer to the base Gson builder, and builds the header map sent with requests. The base
 * address comes from a system property, with a fixed default, and the debug switch comes from the
 * build flags.
 */
package code.network.api;

import code.network.api.base.BaseRetrofitClient;
import code.utils.tools.Tools;

import com.google.gson.GsonBuilder;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.analytics.BuildFlags;

public final class RestClient extends BaseRetrofitClient<Api> implements ApiClient {
    @Override
    public Class<Api> apiClass() {
        return Api.class;
    }

    @Override
    public GsonBuilder createGsonBuilder() {
        GsonBuilder builder = super.createGsonBuilder();
        // ApiResponse is parsed by ResponseDeserializer rather than by Gson's reflective field
        // mapping.
        builder.registerTypeAdapter(ApiResponse.class, new ResponseDeserializer());
        return builder;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on every call, so locale and time zone reflect the device defaults at
        // that moment.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("accept", "application/json");
        hashMap.put("client", "Android");
        hashMap.put("package", "pro.applock");
        String locale = Locale.getDefault().toString();
        hashMap.put("Accept-Language", locale);
        // The raw offset is in milliseconds and ignores daylight saving, so UTC+2 gives "7200000".
        hashMap.put("Time-Zone", String.valueOf(new GregorianCalendar().getTimeZone().getRawOffset()));
        hashMap.put("api-version", "1");
        hashMap.put("app-version", String.valueOf(Tools.Companion.getCurrentVersionCode()));
        return hashMap;
    }

    /**
     * System property that replaces the backend address for runs and tests, e.g. the stand-in
     * server of stubs/server: "http://127.0.0.1:8080/api/" (must end with "/").
     */
    public static final String BASE_URL_PROPERTY = "applock.api.url";

    public RestClient() {
        super(System.getProperty(BASE_URL_PROPERTY, "https://service.example/api/"), BuildFlags.isDebug());
    }

    @Override
    public void reInit() {
    }
}
