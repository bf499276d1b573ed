/*
 * Declares the Retrofit endpoints the app calls: form-encoded POSTs and PUTs whose fields come
 * from a caller-built map, one GET for the current user, and a streaming download. Every method
 * except download takes a header map, so callers supply token and signing headers on each call.
 * Paths are resolved against the base URL of the Retrofit instance that creates this interface.
 * Each method returns an unexecuted Call, and the caller must enqueue or execute it.
 */
package com.evmeto.yuba.network;

import com.evmeto.yuba.bean.ExperienceLv;
import com.evmeto.yuba.bean.HttpResult;
import com.evmeto.yuba.bean.JokeComment;
import com.evmeto.yuba.bean.LoginUser;
import com.evmeto.yuba.bean.PostAnswer;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface APIHelper {

    /**
     * Each key and value in map is URL-encoded into the request body, and the data field of the
     * reply is parsed as a LoginUser.
     */
    @FormUrlEncoded
    @POST("login")
    Call<HttpResult<LoginUser>> login(@HeaderMap Map<String, String> headers,
                                               @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("post")
    Call<HttpResult<ExperienceLv>> releasePost(@HeaderMap Map<String, String> headers,
                                            @FieldMap Map<String, String> map);

    /**
     * Same form encoding as releasePost, sent to the vote path, with the reply data read as
     * ExperienceLv.
     */
    @FormUrlEncoded
    @POST("post/vote")
    Call<HttpResult<ExperienceLv>> publishVotePost(@HeaderMap Map<String, String> headers,
                                                @FieldMap Map<String, String> map);
    /**
     * 获取uid 以及头像昵称等用户的基本信息
     */
    @GET("user")
    Call<HttpResult<LoginUser>> loginYuba(@HeaderMap Map<String, String> headers);

    
    @FormUrlEncoded
    @POST("comment")
    Call<HttpResult<ExperienceLv>> comment(@HeaderMap Map<String, String> headers,
                                                               @FieldMap Map<String, String> map);

    /**
     * Unlike comment, the reply data here is parsed as a JokeComment.
     */
    @FormUrlEncoded
    @POST("joke/comment")
    Call<HttpResult<JokeComment>> commentJoke(@HeaderMap Map<String, String> headers,
                                                          @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("answer")
    Call<HttpResult<PostAnswer>> postAnswer(@HeaderMap Map<String, String> headers,
                                                  @FieldMap Map<String, String> map);

    /**
     * 修改等级设置
     */
    @FormUrlEncoded
    @PUT("userlevel")
    Call<HttpResult> setLvStatus(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);


    /**
     * 修改等级别名
     */
    @FormUrlEncoded
    @PUT("topic/{topic_id}/levelAlias")
    Call<HttpResult> saveLevelName(@HeaderMap Map<String, String> headers, @Path("topic_id") String topicId,
                                @FieldMap Map<String, String> params);
    
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

}
