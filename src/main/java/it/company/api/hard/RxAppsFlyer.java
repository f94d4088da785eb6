package it.company.api.hard;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;
import java.util.Map;

public class RxAppsFlyer {

    public static Observable<JsonObject> getAppsFlyer(final AppCompatActivity activity, final String appsKey) {
        return Observable.create(emitter -> {
            AppsFlyerLib.getInstance().init(appsKey, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    HashMap<String, String> resp = new HashMap<>();
                    JsonObject responseJson = new JsonObject();
                    ProjectParams.AFDATA = String.valueOf(map);
                    for (String key : map.keySet()) {
                        resp.put(key, String.valueOf(map.get(key)));
                        responseJson.addProperty(key, String.valueOf(map.get(key)));
                    }
                    ProjectParams.conversionMap = resp;
                    LinkVerifier.convertatorAF(resp, activity);
                    emitter.onNext(responseJson);
                }

                @Override
                public void onConversionDataFail(String s) {
                    emitter.onError(new Throwable(s));
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {

                }

                @Override
                public void onAttributionFailure(String s) {
                    emitter.onError(new Throwable(s));
                }
            }, activity);
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().start(activity);
        });
    }
}
