/*
 * Declares the HTTP endpoints that Retrofit turns into calls, each taking a header map plus a
 * parameter map. POST methods marked form-encoded send the map as a form body, while GET and
 * DELETE methods append it to the query string. Each returns an RxJava 1 Observable that, through
 * the call adapter, issues the request when subscribed, and the Gson converter parses the JSON
 * body into an HttpResult wrapper.
 */
package com.evmeto.message.data.http;

import com.evmeto.message.bean.Chat;
import com.evmeto.message.bean.FriendApply;
import com.evmeto.message.bean.FriendList;
import com.evmeto.message.bean.FriendUids;
import com.evmeto.message.bean.HttpResult;
import com.evmeto.message.bean.LoginUser;
import com.evmeto.message.bean.MainMessage;
import com.evmeto.message.bean.MobileConfig;
import com.evmeto.message.bean.Polling;
import com.evmeto.message.bean.SearchUser;
import com.evmeto.message.bean.SettingConfig;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiHelper {

    /**
     * The leading slash makes the path resolve from the host root of the base URL, replacing any
     * path segment it has; the same holds for every path here.
     */
    @FormUrlEncoded
    @POST("/login")
    Observable<HttpResult<LoginUser>> login(@HeaderMap Map<String, String> headers,
                                            @FieldMap Map<String, String> field);

    /**
     * GET methods like this one need no form encoding, and an empty query map adds no query
     * string.
     */
    @GET("/user")
    Observable<HttpResult<LoginUser>> getUser(@HeaderMap Map<String, String> headers,
                                              @QueryMap Map<String, String> field);

    @GET("/user/fin")
    Observable<HttpResult<LoginUser>> getFin(@HeaderMap Map<String, String> headers,
                                             @QueryMap Map<String, String> field);

    @GET("/new/message")
    Observable<HttpResult<Polling>> isHasNewMessage(@HeaderMap Map<String, String> headers,
                                                    @QueryMap Map<String, String> field);

    /**
     * Same path as postChatContent but GET, so the verb alone selects the server action.
     */
    @GET("/message")
    Observable<HttpResult<MainMessage>> getMainMessage(@HeaderMap Map<String, String> headers,
                                                       @QueryMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/message")
    Observable<HttpResult<Chat>> postChatContent(@HeaderMap Map<String, String> headers,
                                                 @FieldMap Map<String, String> field);

    @GET("/friend/applyList")
    Observable<HttpResult<List<FriendApply>>> getFriendApply(@HeaderMap Map<String, String> headers,
                                                             @QueryMap Map<String, String> field);

    @GET("/message/system")
    Observable<HttpResult<List<Chat>>> getMail(@HeaderMap Map<String, String> headers,
                                               @QueryMap Map<String, String> field);

    @GET("/friend/list")
    Observable<HttpResult<FriendUids>> getFriendList(@HeaderMap Map<String, String> headers,
                                                     @QueryMap Map<String, String> field);

    @GET("/friend/friends")
    Observable<HttpResult<FriendList>> getFriendDetail(@HeaderMap Map<String, String> headers,
                                                   @QueryMap Map<String, String> field);

    @GET("/message/history")
    Observable<HttpResult<List<Chat>>> getChatList(@HeaderMap Map<String, String> headers,
                                                     @QueryMap Map<String, String> field);

    /**
     * Void as the element type means the payload carries nothing usable beyond the HttpResult
     * wrapper's own fields.
     */
    @FormUrlEncoded
    @POST("/feedback")
    Observable<HttpResult<List<Void>>> commitSuggestion(@HeaderMap Map<String, String> headers,
                                                     @FieldMap Map<String, String> field);

    @GET("/config")
    Observable<HttpResult<SettingConfig>> getSettingConfig(@HeaderMap Map<String, String> headers,
                                                     @QueryMap Map<String, String> field);

    /**
     * Shares the /config path with the GET above; the POST form body carries the settings and the
     * response is parsed as the same type.
     */
    @FormUrlEncoded
    @POST("/config")
    Observable<HttpResult<SettingConfig>> commitSettingConfig(@HeaderMap Map<String, String> headers,
                                                           @FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/friend/add")
    Observable<HttpResult<List<Void>>> postFriendRequest(@HeaderMap Map<String, String> headers,
                                                         @FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/friend/operation")
    Observable<HttpResult<List<Void>>> friendOperation(@HeaderMap Map<String, String> headers,
                                                       @FieldMap Map<String, String> field);

    /**
     * DELETE carries its parameters in the query string because no body is declared.
     */
    @DELETE("/friend/delete")
    Observable<HttpResult<List<Void>>> removeFriend(@HeaderMap Map<String, String> headers,
                                                    @QueryMap Map<String, String> field);

    @GET("/friend/search")
    Observable<HttpResult<List<SearchUser>>> doSearch(@HeaderMap Map<String, String> headers,
                                                      @QueryMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/report")
    Observable<HttpResult<List<String>>> report(@HeaderMap Map<String, String> headers,
                                                @FieldMap Map<String, String> field);

    @Streaming
    @GET
    Observable<ResponseBody> download(@HeaderMap Map<String, String> headers, @Url String url);

    @GET("/mobileConfig")
    Observable<HttpResult<MobileConfig>> getConfig(@HeaderMap Map<String, String> headers,
                                                    @QueryMap Map<String, String> field);
}
