/*
 * Retrofit interface that declares each backend endpoint the app calls. Every method is a POST:
 * Gson serializes the argument as the JSON body and decodes the JSON reply into the declared
 * response type. Paths are relative and are resolved against the base URL chosen in ReqGenerator.
 * The methods only create calls; ReqGenerator enqueues each one with a ResponseCallback, which
 * sorts the outcome into success, error or failure.
 */
package com.quatavel.hotmatch.service;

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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * REST service interface
 */
public interface SmftService {
    /**
     * Login posts credentials; the response type decides which fields Gson fills from the reply.
     */
    @POST("login")
    Call<LoginResponse> login(@Body LoginRequest body);

    @POST("recs")
    Call<RecsResponse> recs(@Body RecsRequest body);

    @POST("updates")
    Call<UpdatesResponse> updates(@Body UpdatesRequest body);

    @POST("showStatistics")
    Call<StatisticsResponse> showStatistics(@Body StatisticsRequest body);

    @POST("like")
    Call<LikeResponse> like(@Body LikeRequest body);

    /**
     * superLike reuses LikeRequest, so both like endpoints accept the same request body shape.
     */
    @POST("superLike")
    Call<SuperLikeResponse> superLike(@Body LikeRequest body);

    @POST("sendMessage")
    Call<MsgResponse> sendMessage(@Body MsgRequest body);

    @POST("verifySubscription")
    Call<SubscriptionResponse> verifySubscription(@Body SubscriptionRequest body);

    /**
     * startAutoLike and stopAutoLike both reply with AutoLikeStatusResponse, so callers read the
     * resulting state the same way after either one.
     */
    @POST("startAutoLike")
    Call<AutoLikeStatusResponse> startAutoLike(@Body AutoLikeRequest body);

    @POST("stopAutoLike")
    Call<AutoLikeStatusResponse> stopAutoLike(@Body AutoLikeRequest body);

    /**
     * Logs are requested with a LogRequest body and come back as LikeLogsResponse.
     */
    @POST("showLogs")
    Call<LikeLogsResponse> showLogs(@Body LogRequest body);

    @POST("updateLocation")
    Call<UpdateLocationResponse> updateLocation(@Body UpdateLocationRequest body);
}
