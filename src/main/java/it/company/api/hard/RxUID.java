package it.company.api.hard;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.rxjava3.core.Observable;

public class RxUID {

    public static Observable<String> getUID(Activity activity) {
        return Observable.fromCallable(() -> AdvertisingIdClient.getAdvertisingIdInfo(activity).getId());
    }

}
