/*
 * Adapts Retrofit's Callback to two abstract hooks and gives each HTTP status a short message
 * before passing it on.
 */
package goko.app.rest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

abstract public class RetrofitCallBack<T> implements Callback<T> {

    public abstract void onMySuccess(int code, String message, Call<T> call, Response<T> response);
    public abstract void onMyFailure(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        int code = response.code();
        String message = "Error in response";
        // Only 200, 400, 404 and 405 get their own label; any other status keeps Error in
        // response.
        switch (code) {
            case 200:
                message = "Status success";
                break;
            case 400:
                message = "Bad request";
                break;
            case 404:
                message = "404 NOT FOUND";
                break;
            case 405:
                message = "server unreachable";
                break;
        }
        // Called for every HTTP reply, including 404 or 500, so onMySuccess must check code
        // itself; only transport failures go to onMyFailure.
        onMySuccess(code, message, call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onMyFailure(call, t);
    }
}
