/*
 * Process-wide mutable state that the other classes share through static fields, with no
 * synchronisation. Api.start sets application. LinkVerifier writes the campaign values, ref and
 * isAuthorizedByToken, and reads responseData. responseData must therefore be loaded before an
 * autologin URL with p=vp or vr arrives.
 */
package it.company.api.hard;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProjectParams {
    /**
     * AESUtils takes the first 16 and 32 characters of its vector and key, so values passed there
     * need at least that length.
     */
    public static final String IV_AES = "YOUR_AES_IV";
    public static final String PASS_AES = "YOUR_AES_PASSWORD";
    public static final String KEY = "YOUR_KEY";

    public static Application application;

    public static AppCompatActivity activity;
    public static String url = "";
    public static String UUID = "";
    public static String ref;
    public static String AFID;
    /**
     * These start as the text null, which convertatorAF writes into ref when no attribution
     * arrives.
     */
    public static String CA = "null";
    public static String MR = "null";
    public static String AFDATA = "null";
    public static String dialogLink;
    public static JSONObject decryptedData;
    public static JSONObject responseData;
    public static Map<String,String> conversionMap=new HashMap<>();
    public static String headerMessage = "";
    public static String password = "";
    public static boolean isAuthorizedByToken;

    public static String hashPass;
    public static String hashConfig;
    public static String hashField;
    public static String dev_key ="";
    public static String devKey ="";
    public static String userAgent="ua";
    public static int IC=0;
}
