/*
 * Declares the app's HTTP endpoints as Retrofit calls: login, hint, registration, profile edit,
 * template listing and items, form posting, token upload, SMS sending, rating, and password reset
 * and change. GET methods put credentials and ids into URL path segments, while POST methods send
 * a request object as the body. Each method returns a Call that the caller must execute or
 * enqueue. Replies are parsed into typed classes for login, templates and form posting; the others
 * return a raw ResponseBody for the caller to read.
 */
package com.norriren.tatweer.data.remote.api;

import com.norriren.tatweer.data.remote.api.Request.EditPassword;
import com.norriren.tatweer.data.remote.api.Request.ForgetPassword;
import com.norriren.tatweer.data.remote.api.Request.FormModel;
import com.norriren.tatweer.data.remote.api.Request.Rating;
import com.norriren.tatweer.data.remote.api.Request.Token;
import com.norriren.tatweer.data.remote.api.Request.UserPost;
import com.norriren.tatweer.data.remote.api.Response.FormResponse;
import com.norriren.tatweer.data.remote.api.Response.LoginResponse;
import com.norriren.tatweer.data.remote.api.Response.TemplateResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitService {
    @GET("client_login/{username}/{password}/{parent_id}")
    Call<LoginResponse> login(@Path("username") String username,
                              @Path("password") String password,
                              @Path("parent_id") String parent_id);

    @GET("client_hint/get_client_hint/{username}/{password}/{id}")
    Call<ResponseBody> getHint(@Path("username") String username,
                               @Path("password") String password, @Path("id") String id);

    @POST("client_registration")
    Call<ResponseBody> register(@Body UserPost userPost);

    @POST("editclientregistration")
    Call<ResponseBody> edit_profile(@Body UserPost userPost);

    /**
     * The trailing slash stays part of the request path.
     */
    @GET("client_template/{username}/{password}/")
    Call<TemplateResponse> get_templates(@Path("username") String username,
                                         @Path("password") String password);

    @GET("client_template/client_template_items/{username}/{password}/{template_id}/")
    Call<ResponseBody> get_template_data(@Path("username") String username,
                                         @Path("password") String password,
                                         @Path("template_id") String template_id);

    @POST("postclienttemplate")
    Call<FormResponse> postFormRaw(@Body FormModel formModel);

    @POST("clienttoken")
    Call<ResponseBody> postToken(@Body Token token);

    @FormUrlEncoded
    @POST("sms/json")
    Call<ResponseBody> neximoMessage(@Field("api_key") String api_key ,
                                     @Field("api_secret") String api_secret ,
                                     @Field("from") String from,
                                     @Field("to") String to ,
                                     @Field("text") String text);

    @POST("client_rating")
    Call<ResponseBody> submitRate(@Body Rating rating) ;

    @POST("client_forgot_password")
    Call<ResponseBody> forgetPassword(@Body ForgetPassword forgetPassword);

    @POST("client_change_password")
    Call<ResponseBody> editPassword(@Body EditPassword editPassword);

}
