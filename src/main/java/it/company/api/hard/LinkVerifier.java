/*
 * Reacts to pages the web view finishes and to attribution data. checkUrl captures a login token
 * from autologin URLs once, stores the token and a URL to reopen in SharedPreferencesHelper, and
 * clears the flag on logout. convertatorAF copies campaign and media source into ProjectParams and
 * logs an AppsFlyer event. The last three methods return fresh lookup tables of key names on each
 * call.
 */
package it.company.api.hard;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LinkVerifier {


    public static void checkUrl(String url) {
        Log.e("checkUrl", url);
            // Only URLs containing autologin are parsed. The logout check below runs for every
            // URL, so a URL containing both is captured and then reset.
            if (url.contains("autologin")) {

                try {
                    // Decoding these escapes turns a nested query into top-level parameters:
                    // r=autologin%26token%3Dabc%26p%3Dvp becomes r=autologin&token=abc&p=vp,
                    // giving token abc and p vp. %3F becomes = rather than ? and %2F becomes _, so
                    // the rewritten string serves only for lookups.
                    Uri fullUrl = Uri.parse(url.replace("%2F", "_").replace("%26", "&").replace("%3F", "=").replace("%3D", "="));
                    String token = fullUrl.getQueryParameter("token");

                    if (token != null) {
                        // Capture happens only while AUTOLOGIN reads 0. Once it is 1, new tokens
                        // are ignored until a logout URL resets it.
                        if (SharedPreferencesHelper.getIntValue("AUTOLOGIN") == 0) {

                            String page = fullUrl.getQueryParameter("p");
                            if (page != null){
                                switch (page){
                                    case "vp":{
                                        // For p=vp or vr, the saved URL is the original one, not
                                        // the rewritten one, with its host replaced by that key's
                                        // value from ProjectParams.responseData. A missing key
                                        // throws JSONException, which skips saving the token and
                                        // the flag.
                                        SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL",InitalizerInstance.Companion.replaceHostInUrl(url,ProjectParams.responseData.getString("vp")));

                                    }break;
                                    case "vr":{
                                        SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL",InitalizerInstance.Companion.replaceHostInUrl(url,ProjectParams.responseData.getString("vr")));
                                    }break;
                                    default:{
                                        SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL",url);
                                    }

                                }
                            }else {
                                SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL",url);
                            }

                            SharedPreferencesHelper.setStringValue("TOKEN", token);
                            SharedPreferencesHelper.setIntValue("AUTOLOGIN", 1);
                            ProjectParams.isAuthorizedByToken = true;
                        }
                    }
                } catch (URISyntaxException | MalformedURLException | JSONException e) {
                    e.printStackTrace();
                }

                // Runs whether or not a token was found. vp is tested first, so a URL containing
                // both stores vp.
                if (url.contains("vp")) {
                    SharedPreferencesHelper.setStringValue("VP_VR","vp");
                } else if (url.contains("vr")) {
                    SharedPreferencesHelper.setStringValue("VP_VR","vr");
                }
            }
        if (url.contains("logout")) {
            SharedPreferencesHelper.setIntValue("AUTOLOGIN", 0);
            SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", "");
        }
    }


    /**
     * parseData sees the raw map first. CA and MR keep their previous values when a key is absent,
     * starting from the text null. Thus media_source fb and campaign c1 give
     * utm_source=fb&utm_campaign=c1, while an empty map on the first call gives
     * utm_source=null&utm_campaign=null.
     */
    public static void convertatorAF(Map<String, String> map, Activity context) {
        InitalizerInstance.Companion.getGetInstance().parseData(map);
        HashMap<String, Object> eventValues = new HashMap<>();
        if (map.containsKey("campaign")) {
            ProjectParams.CA = map.get("campaign");
        }
        if (map.containsKey("media_source")) {
            ProjectParams.MR = map.get("media_source");
        }

        eventValues.put("status", ProjectParams.CA);
        eventValues.put("media_source", ProjectParams.MR);

        ProjectParams.ref = "utm_source=" + ProjectParams.MR + "&utm_campaign=" + ProjectParams.CA;
        AppsFlyerLib.getInstance().logEvent(context, "info", eventValues);
    }


    /**
     * Maps each prefix to the attribution keys grouped under it; ucnt_ takes four keys and aid_
     * takes two.
     */
    public static Map<String, String[]> mergeData() {
        Map<String, String[]> toMerge = new HashMap<>();
        toMerge.put("ucnt_", new String[]{"af_adset", "adset", "af_channel", "adset_id"});
        toMerge.put("ucmp_", new String[]{"campaign"});
        toMerge.put("aid_", new String[]{"adgroup", "af_ad"});
        toMerge.put("lid_", new String[]{"af_siteid"});
        toMerge.put("uts_", new String[]{"media_source"});


        return toMerge;
    }

    public static Map<String, String> additionalId(){
        Map<String, String> additionalToMerge = new HashMap<>();

        additionalToMerge.put("adset", "aid");
        additionalToMerge.put("af_channel", "source");
        additionalToMerge.put("adset_id", "as.id");

        return additionalToMerge;
    }

    /**
     * Flags exactly the two prefixes whose mergeData lists hold more than one key. A lookup of any
     * other prefix returns null.
     */
    public static Map<String, Boolean> multiData() {
        Map<String, Boolean> multiInto = new HashMap<>();
        multiInto.put("aid_", true);
        multiInto.put("ucnt_", true);

        return multiInto;
    }

}
