package it.company.api.hard;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

public class RxMain {

    public static Observable<ForFinal> rxSecond(AppCompatActivity activity, ForSecond forSecond) {
        return Observable.zip(
                RxUID.getUID(activity),
                RxAppsFlyer.getAppsFlyer(activity, forSecond.getAf_key()),
                (uid, responseJson) -> {

                    ProjectParams.UUID = uid;
                    ProjectParams.AFID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);

                    Log.e("@#@EWD", ProjectParams.AFDATA);

                    Map<String, Object> map = new HashMap<>();
                    HashMap<String, String> finalMap = new HashMap<>();

                    map.put("ua", ProjectParams.userAgent);
                    map.put("appsflyer", responseJson);
                    map.put("appsflyerID", ProjectParams.AFID);
                    map.put("ic", SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
                    map.put("guid", uid);
                    map.put("ref", ProjectParams.CA);
                    map.put("mr", ProjectParams.MR);

                    ProjectParams.headerMessage = forSecond.getMessage();
                    ProjectParams.password = forSecond.getPassword();

                    Log.e("!!!!######!!!!!", String.valueOf(map));

                    finalMap.put(forSecond.getMessage(), AESUtils.encrypt("2Aq2CtHZRnMSX9yy", forSecond.getPassword(), new Gson().toJson(map)));

                    return new ForFinal(forSecond, finalMap);

                }
        );
    }

}
