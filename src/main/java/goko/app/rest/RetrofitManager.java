/*
 * Wraps the RestService calls so the rest of the app passes only its own arguments. Each method
 * fills in the fixed gokoId, adds the stored userId where the endpoint takes one, and enqueues the
 * call with the caller's RetrofitCallBack. getInstance must be called first, since it refreshes
 * userId from the default shared preferences, checks connectivity and creates the single instance
 * when needed. getApps and getFavos also return their Call; the other methods return nothing.
 */
package goko.app.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import goko.app.Options;
import goko.app.model.App;
import goko.app.restcontent.ContentAppInfo;
import goko.app.restcontent.ContentApps;
import goko.app.restcontent.ContentCategories;
import goko.app.restcontent.ContentDevs;
import goko.app.restcontent.ContentInfo;
import goko.app.restcontent.ContentMain;
import goko.app.restcontent.ContentStart;
import goko.app.restcontent.ContentSuggestion;
import goko.app.restcontent.ContentTranslations;
import goko.app.util.CustomException;
import goko.app.util.Device;
import goko.app.util.LogHelper;
import goko.lib.Constant;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared Retrofit client and RestService. Every request carries gokoId Constant.GOKO_ID,
 * and calls that take a userId use the value read during the latest getInstance.
 */
public class RetrofitManager {
    /**
     * Created lazily by getInstance; every later getInstance call returns this same object.
     */
    public static RetrofitManager retrofitManager = null;
    /**
     * Reassigned each time the constructor runs, so it holds the client of the most recently built
     * instance.
     */
    public static Retrofit mRetrofit = null;

    /**
     * Static and rewritten on every getInstance call, so a value saved to preferences later
     * reaches requests only after the next getInstance. It stays 0 when no userId key is stored.
     */
    private static int userId;
    private static SharedPreferences preferences = null;
    private final RestService mRestService;

    public RetrofitManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // NONE: addresses and bodies carry device ids, tokens and the user id, so none is logged.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();

        // Lenient parsing lets the converter accept slightly malformed JSON, such as unquoted
        // names or single-quoted strings, instead of failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // Retrofit accepts the base URL only if it ends in a slash; each relative ?requestType=N
        // address then keeps this path and replaces only the query. When the system property is
        // set, it overrides the built-in default.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("goko.catalog.url", "https://appcatalog.example/api/appinfo/v16/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        mRestService = mRetrofit.create(RestService.class);
    }


    /**
     * Reads preferences and userId before the connectivity check, so userId is refreshed even when
     * the method then throws. With no connection it throws CustomException, and on a first call no
     * instance is created.
     */
    public static RetrofitManager getInstance(Context context) throws CustomException {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        userId = preferences.getInt("userId", 0);

        if (! new Device(context).isConnectedToInternet()) {
            throw new CustomException("not connected to internet");
        }

        if (retrofitManager == null) {
            retrofitManager = new RetrofitManager();
        }
        return retrofitManager;
    }


    /**
     * Copies each search setting from options in the exact order RestService.getApps expects; the
     * stored userId goes second to last, just before locale.
     */
    public Call<ContentApps> getApps(Options options, String locale, RetrofitCallBack<ContentApps> callBack) {

        Call<ContentApps> call = mRestService.getApps(
                Constant.GOKO_ID,
                options.getAppType(),
                options.getSpecial(),
                options.isSpecialOnly(),
                options.getDevice(),
                options.getCategoryId(),
                options.isSearch(),
                options.getSearchText(),
                options.getDevId(),
                options.getPrice(),
                options.getRating(),
                options.getRatingCount(),
                options.getSortBy(),
                options.getSortOrder(),
                options.getAppIdLast(),
                options.getMysqlLimit(),
                options.getMysqlCountLimit(),
                userId,
                locale

        );
        // Asynchronous: on Android, Retrofit delivers the result to callBack on the main thread,
        // together with the call returned here.
        call.enqueue(callBack);
        // Returning the Call gives the caller a handle to cancel the request, which the void
        // methods do not offer.
        return call;
    }


    public void getApp(int idApp, String locale, RetrofitCallBack<ContentAppInfo> callBack) {

        Call<ContentAppInfo> call = mRestService.getApp(
                idApp,
                Constant.GOKO_ID,
                locale
        );

        call.enqueue(callBack);
    }


    /**
     * Sends its userId parameter, which shadows the stored static value here.
     */
    public void getCategories(int type, int userId, int device, int special, String locale, RetrofitCallBack<ContentCategories> callBack) {

        Call<ContentCategories> call = mRestService.getCategories(
                Constant.GOKO_ID,
                type,
                device,
                special,
                userId,
                locale
        );
        call.enqueue(callBack);
    }


    public void getMain(int device, int idNewsLast, String locale, RetrofitCallBack<ContentMain> callBack) {

        Call<ContentMain> call = mRestService.getMain(
                Constant.GOKO_ID,
                device,
                userId,
                idNewsLast,
                locale
        );

        // Passes locale, gokoId, userId and idNewsLast to LogHelper.info before enqueuing; the
        // request itself does not depend on these lines.
        LogHelper logHelper = new LogHelper();
        logHelper.info("local", locale);
        logHelper.info("gokoId", String.valueOf(Constant.GOKO_ID));
        logHelper.info("userId", String.valueOf(userId));
        logHelper.info("idNewsLast", String.valueOf(idNewsLast));

        call.enqueue(callBack);
    }


    public void addSuggestion(String packageId, String androidId, String locale, RetrofitCallBack<ContentSuggestion> callBack) {

        Call<ContentSuggestion> call = mRestService.addSuggestion(
                packageId,
                androidId,
                Constant.GOKO_ID,
                locale
        );
        call.enqueue(callBack);
    }


    public Call<ContentApps> getFavos(String appIds, String locale, RetrofitCallBack<ContentApps> callBack) {

        Call<ContentApps> call = mRestService.getAppsFavo(
                appIds,
                Constant.GOKO_ID,
                locale
        );
        call.enqueue(callBack);
        return call;
    }


    /**
     * getStartInfo sends the stored userId and a last app id, while getStartUser sends device and
     * density strings and no userId; both reply with ContentStart.
     */
    public void getStartInfo(String androidId, int androidSdk, int versionCode, String locale, int lastAppId, RetrofitCallBack<ContentStart> callBack) {

        Call<ContentStart> call = mRestService.getStartInfo(
                userId,
                androidId,
                Constant.GOKO_ID,
                androidSdk,
                versionCode,
                locale,
                lastAppId
        );
        call.enqueue(callBack);
    }


    public void getStartUser(String androidId, int androidSdk, int versionCode, String locale, String device, String density, RetrofitCallBack<ContentStart> callBack) {

        Call<ContentStart> call = mRestService.getStartUser(
                androidId,
                Constant.GOKO_ID,
                androidSdk,
                versionCode,
                locale,
                device,
                density
        );
        call.enqueue(callBack);
    }


    /**
     * timeZone is passed through unchanged as an int; the caller decides its unit.
     */
    public void setFcmToken(String token, int timeZone, RetrofitCallBack<JsonObject> callBack) {

        Call<JsonObject> call = mRestService.setFcmToken(
                userId,
                Constant.GOKO_ID,
                token,
                timeZone
        );
        call.enqueue(callBack);
    }


    /**
     * Serializes the list with a plain Gson instance into one JSON array string: two apps give
     * [{...},{...}], an empty list gives [] and a null list becomes the text null. The string is
     * sent as the single apps field.
     */
    public void sendApps(String androidId, List<App> appList, RetrofitCallBack<JsonObject> callBack) {

        Gson gson = new Gson();
        String json = gson.toJson(appList);

        Call<JsonObject> call = mRestService.sendApps(
                androidId,
                Constant.GOKO_ID,
                json
        );
        call.enqueue(callBack);
    }


    public void getDevs(int device, String locale, RetrofitCallBack<ContentDevs> callBack) {

        Call<ContentDevs> call = mRestService.getDevs(
                Constant.GOKO_ID,
                device,
                locale
        );
        call.enqueue(callBack);
    }

    public void getTranslationInfo(String locale, RetrofitCallBack<ContentTranslations> callBack) {

        Call<ContentTranslations> call = mRestService.getTranslationInfo(
                Constant.GOKO_ID,
                locale
        );
        call.enqueue(callBack);
    }


    /**
     * Sends the stored userId, which is 0 when preferences had none.
     */
    public void setNotification(boolean notification, RetrofitCallBack<ContentInfo> callBack) {

        Call<ContentInfo> call = mRestService.setNotification(
                Constant.GOKO_ID,
                userId,
                notification
        );
        call.enqueue(callBack);
    }


    public void setFavo(int appId, boolean toggleFavo, RetrofitCallBack<ContentInfo> callBack) {

        Call<ContentInfo> call = mRestService.setFavo(
                Constant.GOKO_ID,
                userId,
                appId,
                toggleFavo
        );
        call.enqueue(callBack);
    }

}
