/*
 * Fetches the site config on construction and on resume, then shows the web page on success or
 * switches to the fallback game on error. One static Disposable tracks the request. Pause and
 * destroy dispose it and set it to null, and resume starts a new request only when it is null and
 * no web view exists yet.
 */
package it.company.api.hard;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.disposables.Disposable;

public class ApiView extends BaseApiView {


    /**
     * Static, so every instance shares it. After a request completes it stays non-null until pause
     * or destroy clears it.
     */
    public static Disposable disposable;

    public ApiView(AppCompatActivity appCompatActivity, Activity game) {
        super(appCompatActivity, game);
        disposable = RxLogic.getSiteConfig(appCompatActivity)
                .subscribe(siteConfig -> onBaseApiCreate(),
                        err -> openSecondGame());
    }


    @Override
    public void apiOnResume() {
        super.apiOnResume();
        if (disposable == null) {
            if (!isWebAgentReady()) {
                disposable = RxLogic.getSiteConfig(getApiViewActivity())
                        .subscribe(siteConfig -> onBaseApiCreate(),
                                err -> openSecondGame());
            }
        }
    }

    @Override
    public void apiOnPause() {
        super.apiOnPause();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }


    @Override
    public void apiOnDestroy() {
        super.apiOnDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
