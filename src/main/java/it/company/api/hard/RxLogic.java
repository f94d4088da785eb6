package it.company.api.hard;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONObject;

import retrofit2.Response;

public class RxLogic {

    public static Observable<String> getSiteConfig(AppCompatActivity activity) {

        Log.e("!", "RxLogic");

        return RetrofitClient.getInstance().getServer().getConfig(ProjectParams.hashConfig)
                .subscribeOn(Schedulers.newThread())
                .map(result -> {
                    Log.e("RESPONSE", String.valueOf(result.headers()));
                    return result;
                })
                .map(Response::headers)
                .map(header -> header.get(ProjectParams.hashField))
                .map(response -> AESUtils.decrypt("2Aq2CtHZRnMSX9yy", ProjectParams.hashPass, response))
                .map(jsonResponse -> {
                    JSONObject json = new JSONObject(jsonResponse);
                    String af_key = json.getString("af_key");
                    String domain = json.getString("domain");
                    String password = json.getString("Password");
                    String message = json.getJSONObject("Headers").getString("Message");
                    String type = json.getString("type");
                    return new ForSecond(af_key, domain, password, message, type);
                })
                .flatMap(forSecond -> RxMain.rxSecond(activity, forSecond))
                .doOnError(throwable -> Log.e("!@@@", throwable.getMessage()))
                .flatMap(forService -> RetrofitClient.getInstance().getServer().getFinal(forService.getDomain(), forService.getHeaderMap()))
                .map(resp -> AESUtils.decrypt("2Aq2CtHZRnMSX9yy", ProjectParams.password, resp.headers().get(ProjectParams.headerMessage)))
                .doOnNext(siteConfig -> ProjectParams.responseData = new JSONObject(siteConfig))
                .observeOn(AndroidSchedulers.mainThread());


    }



}
