/*
 * Sends the push token saved under the "gcmToken" preference to the server through
 * RetrofitManager, together with an hour derived from the device time zone. It sets the
 * "gcmTokenServer" preference to true once the server replies with success true.
 */
package goko.app.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonObject;

import goko.app.rest.RetrofitCallBack;
import goko.app.rest.RetrofitManager;
import goko.app.util.CustomException;
import goko.lib.Constant;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

public class FCM {

    //send token to server
    public void sendRegistrationToServer(final Context context) throws CustomException {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        RetrofitManager retrofitManager = RetrofitManager.getInstance(context);
        final RetrofitCallBack<JsonObject> callBack = new RetrofitCallBack<JsonObject>() {
            @Override
            public void onMySuccess(int responseCode, String message, Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // A null body, or a missing or non-boolean "success" field, throws here and is
                    // caught below, so the flag stays unset and the token still counts as unsent.
                    if (response.body().get("success").getAsBoolean()) {
                        Log.d(Constant.TAG, "sent token to server");
                        sharedPreferences.edit().putBoolean("gcmTokenServer", true).apply();
                    }
                } catch (Exception e) {
                    Log.d(Constant.TAG, "sent token to server error");
                }
            }

            @Override
            public void onMyFailure(Call call, Throwable t) {
            }
        };
        //get fcm token from sharedpref
        retrofitManager.setFcmToken(sharedPreferences.getString("gcmToken", ""), getTimeZone(), callBack);
    }

    /**
     * Returns the UTC hour at which local midnight falls, using the raw offset (no daylight
     * saving) truncated to whole hours: UTC+2 gives 24 - 2 = 22, UTC-5 gives 0 - (-5) = 5, and
     * UTC+5:30 truncates to 5 and gives 19.
     */
    private int getTimeZone() {
        int timeOffset = TimeZone.getDefault().getRawOffset();
        long timeOffsetHours = TimeUnit.HOURS.convert(timeOffset, TimeUnit.MILLISECONDS);
        int timeInt = Math.round(timeOffsetHours);
        int timeTemp = 0;
        if (timeInt > 0)
            timeTemp = 24;
        return timeTemp - timeInt;
    }

}
