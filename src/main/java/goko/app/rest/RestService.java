/*
 * Declares the catalogue server's HTTP API for Retrofit, which builds the implementation in
 * RetrofitManager. Every request goes to the same base path and differs only in its requestType
 * query value, and each value from 1 to 14 appears once. GET methods put their arguments in the
 * query string. The FormUrlEncoded POST methods send theirs as form body fields. The Gson
 * converter turns replies into the Content classes, except for sendApps and setFcmToken, which get
 * a raw JsonObject.
 */
package goko.app.rest;

import com.google.gson.JsonObject;

import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface RestService {

    @GET("?requestType=1")
    Call<ContentMain> getMain(
            @Query("gokoId") int gokoId,
            @Query("device") int device,
            @Query("userId") int userId,
            @Query("last_news_top") int idNewsLast,
            @Query("locale") String locale
    );

    @GET("?requestType=2")
    Call<ContentCategories> getCategories(
            @Query("gokoId") int gokoId,
            @Query("type") int appType,
            @Query("device") int device,
            @Query("special") int special,
            @Query("userId") int userId,
            @Query("locale") String locale
    );

    /**
     * Nineteen arguments are passed with no names at the call site, so RetrofitManager must pass
     * them in exactly this order, and swapping two ints still compiles. The price goes out as free
     * and the sort as orderBy and orderWay. Booleans become true or false, and a rating of 3.5 is
     * sent as 3.5. A null searchText is left out of the query.
     */
    @GET("?requestType=3")
    Call<ContentApps> getApps(
            @Query("gokoId") int gokoId,
            @Query("type") int appType,
            @Query("special") int special,
            @Query("specialOnly") boolean specialOnly,
            @Query("device") int device,
            @Query("categoryId") int categoryId,
            @Query("search") boolean search,
            @Query("searchText") String text,
            @Query("devId") int devId,
            @Query("free") int price,
            @Query("rating") float rating,
            @Query("ratingCount") int ratingCount,
            @Query("orderBy") int sortBy,
            @Query("orderWay") int sortOrder,
            @Query("appIdLast") int appIdLast,
            @Query("limit") int limit,
            @Query("countLimit") int countLimit,
            @Query("userId") int userId,
            @Query("locale") String locale
    );

    @GET("?requestType=4")
    Call<ContentAppInfo> getApp(
            @Query("appId") int appId,
            @Query("gokoId") int gokoId,
            @Query("locale") String locale
    );

    /**
     * POST with a form-encoded body: the four fields form the body and only requestType stays in
     * the URL.
     */
    @FormUrlEncoded
    @POST("?requestType=6")
    Call<ContentSuggestion> addSuggestion(
            @Field("appUrl") String appUrl,
            @Field("androidId") String androidId,
            @Field("gokoId") int gokoId,
            @Field("locale") String locale
    );

    /**
     * appIds is sent as one form field, exactly as the caller built it.
     */
    @FormUrlEncoded
    @POST("?requestType=7")
    Call<ContentApps> getAppsFavo(
            @Field("appIds") String appIds,
            @Field("gokoId") int gokoId,
            @Field("locale") String locale
    );

    /**
     * Unlike the other methods, this one takes device as a String, and it also sends density.
     */
    @GET("?requestType=8")
    Call<ContentStart> getStartUser(
            @Query("androidId") String androidId,
            @Query("gokoId") int gokoId,
            @Query("androidSdk") int androidSdk,
            @Query("versionCode") int versionCode,
            @Query("locale") String locale,
            @Query("device") String device,
            @Query("density") String density

    );

    @GET("?requestType=9")
    Call<ContentStart> getStartInfo(
            @Query("userId") int userId,
            @Query("androidId") String androidId,
            @Query("gokoId") int gokoId,
            @Query("androidSdk") int androidSdk,
            @Query("versionCode") int versionCode,
            @Query("locale") String locale,
            @Query("appIdLast") int appIdLast
    );

    /**
     * apps carries a whole list that RetrofitManager.sendApps has already serialized to JSON.
     */
    @FormUrlEncoded
    @POST("?requestType=10")
    Call<JsonObject> sendApps(
            @Field("androidId") String androidId,
            @Field("gokoId") int gokoId,
            @Field("apps") String appList
    );

    @FormUrlEncoded
    @POST("?requestType=11")
    Call<JsonObject> setFcmToken(
            @Field("userId") int userId,
            @Field("gokoId") int gokoId,
            @Field("fcmToken") String token,
            @Field("timeZone") int timeZone
    );

    @GET("?requestType=12")
    Call<ContentTranslations> getTranslationInfo(
            @Query("gokoId") int gokoId,
            @Query("locale") String locale
    );

    @GET("?requestType=13")
    Call<ContentInfo> setNotification(
            @Query("gokoId") int gokoId,
            @Query("userId") int userId,
            @Query("notification") boolean notification
    );

    @GET("?requestType=14")
    Call<ContentInfo> setFavo(
            @Query("gokoId") int gokoId,
            @Query("userId") int userId,
            @Query("appId") int appId,
            @Query("toggleFavo") boolean toggleFavo
    );

    @GET("?requestType=5")
    Call<ContentDevs> getDevs(
            @Query("gokoId") int gokoId,
            @Query("device") int device,
            @Query("locale") String locale
    );

}
