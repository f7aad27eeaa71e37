/*
 * Exposes one static method per backend endpoint, all sharing a single Retrofit proxy for
 * SmftService that is built on first use. That proxy sits on an OkHttp client with a disk cache,
 * an in-memory cookie store, HeaderInterceptor and, in development mode, full body logging. Each
 * endpoint method asks getService for the proxy, creates the call, enqueues it asynchronously with
 * the given ResponseCallback and returns the Call. Gson decodes responses, parsing Date fields
 * from UTC text with milliseconds. The base URL comes from a system property and falls back to the
 * built-in constant.
 */
package com.quatavel.hotmatch.service;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.quatavel.hotmatch.App;
import com.quatavel.hotmatch.AppSettings;
import com.quatavel.hotmatch.service.models.AutoLikeRequest;
import com.quatavel.hotmatch.service.models.AutoLikeStatusResponse;
import com.quatavel.hotmatch.service.models.LikeLogsResponse;
import com.quatavel.hotmatch.service.models.LikeRequest;
import com.quatavel.hotmatch.service.models.LikeResponse;
import com.quatavel.hotmatch.service.models.LogRequest;
import com.quatavel.hotmatch.service.models.LoginRequest;
import com.quatavel.hotmatch.service.models.LoginResponse;
import com.quatavel.hotmatch.service.models.MsgRequest;
import com.quatavel.hotmatch.service.models.MsgResponse;
import com.quatavel.hotmatch.service.models.RecsRequest;
import com.quatavel.hotmatch.service.models.RecsResponse;
import com.quatavel.hotmatch.service.models.StatisticsRequest;
import com.quatavel.hotmatch.service.models.StatisticsResponse;
import com.quatavel.hotmatch.service.models.SubscriptionRequest;
import com.quatavel.hotmatch.service.models.SubscriptionResponse;
import com.quatavel.hotmatch.service.models.SuperLikeResponse;
import com.quatavel.hotmatch.service.models.UpdateLocationRequest;
import com.quatavel.hotmatch.service.models.UpdateLocationResponse;
import com.quatavel.hotmatch.service.models.UpdatesRequest;
import com.quatavel.hotmatch.service.models.UpdatesResponse;

import java.io.File;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Library for easy manipulation with web services
 */
public class ReqGenerator {

    private static final String BASE_API_URL = "https://backend.example/_ah/api/matcherApi/v1/";

    /**
     * The system property "hotmatch.api" points the app at another server, e.g. one on this
     * machine; BASE_API_URL when unset.
     */
    private static final String API_URL_PROPERTY = "hotmatch.api";

    /**
     * Static so that every endpoint method shares one client, cache and cookie jar for the life of
     * the process.
     */
    private static SmftService service;

    /**
     * Method used for login to server
     *
     * @return generated Call of expected type
     */
    public static Call<LoginResponse> login(String email, String password, final ResponseCallback<LoginResponse> responseCallbackServer) {
        // The third LoginRequest argument is a fixed literal, not a parameter. enqueue returns at
        // once, and the callback's onResponse or onFailure runs later on Retrofit's default
        // Android main-thread executor.
        Call<LoginResponse> resp = getService().login(new LoginRequest(email, password, "YOUR_FACEBOOK_ID"));
        resp.enqueue(responseCallbackServer);
        // The caller gets the Call back so it can cancel it. A Call can only be enqueued once, so
        // callers must clone it rather than enqueue it again.
        return resp;
    }

    public static Call<RecsResponse> recs(RecsRequest request, final ResponseCallback<RecsResponse> responseCallbackServer) {
        Call<RecsResponse> resp = getService().recs(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<UpdatesResponse> updates(UpdatesRequest request, final ResponseCallback<UpdatesResponse> responseCallbackServer) {
        Call<UpdatesResponse> resp = getService().updates(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<StatisticsResponse> showStatistics(StatisticsRequest request, final ResponseCallback<StatisticsResponse> responseCallbackServer) {
        Call<StatisticsResponse> resp = getService().showStatistics(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    /**
     * like and superLike take the same LikeRequest type but hit different paths and decode
     * different response types.
     */
    public static Call<LikeResponse> like(LikeRequest request, ResponseCallback<LikeResponse> responseCallbackServer) {
        Call<LikeResponse> resp = getService().like(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<SuperLikeResponse> superLike(LikeRequest request, ResponseCallback<SuperLikeResponse> responseCallbackServer) {
        Call<SuperLikeResponse> resp = getService().superLike(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    /**
     * Same pattern as the others: get the shared proxy, build the call, enqueue it with the
     * callback, return it.
     */
    public static Call<MsgResponse> sendMessage(MsgRequest request, ResponseCallback<MsgResponse> responseCallbackServer) {
        Call<MsgResponse> resp = getService().sendMessage(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<SubscriptionResponse> verifySubscription(SubscriptionRequest request, ResponseCallback<SubscriptionResponse> responseCallbackServer) {
        Call<SubscriptionResponse> resp = getService().verifySubscription(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    /**
     * startAutoLike and stopAutoLike share request and response types and differ only in the
     * endpoint path.
     */
    public static Call<AutoLikeStatusResponse> startAutoLike(AutoLikeRequest request, ResponseCallback<AutoLikeStatusResponse> responseCallbackServer) {
        Call<AutoLikeStatusResponse> resp = getService().startAutoLike(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<AutoLikeStatusResponse> stopAutoLike(AutoLikeRequest request, ResponseCallback<AutoLikeStatusResponse> responseCallbackServer) {
        Call<AutoLikeStatusResponse> resp = getService().stopAutoLike(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    public static Call<LikeLogsResponse> showLogs(LogRequest request, final ResponseCallback<LikeLogsResponse> responseCallbackServer) {
        Call<LikeLogsResponse> resp = getService().showLogs(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    /**
     * The location update goes through the same shared client, so it carries the same headers and
     * cookies as every other call.
     */
    public static Call<UpdateLocationResponse> updateLocation(UpdateLocationRequest request, final ResponseCallback<UpdateLocationResponse> responseCallbackServer) {
        Call<UpdateLocationResponse> resp = getService().updateLocation(request);
        resp.enqueue(responseCallbackServer);
        return resp;
    }

    /**
     * The first call builds the proxy and later calls reuse it. developmentMode and the base URL
     * property are therefore read once; changing them afterwards has no effect until the process
     * restarts.
     */
    private static SmftService getService() {
        if (service == null) {
            service = generateService();
        }
        return service;
    }

    private static SmftService generateService() {
        // The Date adapter expects the exact pattern with milliseconds and a literal Z. Text in
        // any other shape, such as without milliseconds, makes parse throw ParseException, which
        // is swallowed, so that Date field is left null instead of failing the whole response.
        Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            // SimpleDateFormat is not thread-safe, which is why deserialize is synchronized on
            // this single adapter instance.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            {
                // The Z means UTC.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }

            @Override
            public synchronized Date deserialize(JsonElement jsonElement, Type typeOF,
                                    JsonDeserializationContext context) throws JsonParseException {

                Date date = null;
                try {
                    // Only ParseException is caught. A non-primitive element such as a JSON object
                    // makes getAsString throw, and that exception still aborts deserialization.
                    date = dateFormat.parse(jsonElement.getAsString());
                } catch (ParseException ignored) {
                }
                return date;
            }
        }).create();
        // 10 * 1024 * 1024 = 10,485,760 bytes of HTTP response cache, stored in an appcache folder
        // under the app's cache directory.
        File httpCacheDirectory = new File(App.getInstance().getCacheDir(), "appcache");
        Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);
        // Read and connect timeouts are 60 seconds each. The CookieManager's default in-memory
        // store means cookies survive only as long as this client, which here is the process.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .cache(cache)
                .cookieJar(new JavaNetCookieJar(new CookieManager()))
                .addInterceptor(new HeaderInterceptor());

        // The logging interceptor is added after HeaderInterceptor, so it sees and logs requests
        // that already include the added headers.
        addLoggingInterceptorForDebug(clientBuilder);
        OkHttpClient okClient = clientBuilder.build();

        // Only deserialization is customised: Dates inside request bodies are still written in
        // Gson's default format, not the UTC pattern above.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(API_URL_PROPERTY, BASE_API_URL))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okClient)
                .build();

        // Retrofit generates the SmftService implementation as a dynamic proxy, turning each
        // interface method into a POST with a JSON body.
        return retrofit.create(SmftService.class);
    }

    private static void addLoggingInterceptorForDebug(OkHttpClient.Builder clientBuilder) {
        // The check happens only while the client is being built, so toggling developmentMode
        // later neither adds nor removes logging.
        if (AppSettings.developmentMode) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                    new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.println(Log.INFO, "WEBSERVICE", message);
                        }
                    }
            );

            // BODY level writes the headers and full bodies of every request and response to
            // logcat under the tag WEBSERVICE.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addInterceptor(logging);
        }
    }
}
