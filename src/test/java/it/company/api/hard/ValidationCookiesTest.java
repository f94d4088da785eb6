/*
 * Checks the cookie watcher with no activity: before each test preferences are bound and all
 * cookies removed. One test shows that a session cookie on the stored LAST_URL sets AUTOLOGIN only
 * when the full delay has passed on the main looper, the other how getCookieMap splits a cookie
 * header into names and values.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.CookieManager;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidationCookiesTest {

    private static final String LAST_URL = "https://site.test/lobby";

    @Before
    public void device() {
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        CookieManager.getInstance().removeAllCookies(null);
    }

    @Test
    public void aSessionCookieOfTheLastPageSignsInAfterTheDelay() {
        SharedPreferencesHelper.setStringValue("LAST_URL", LAST_URL);
        CookieManager.getInstance().setCookie(LAST_URL, "_casino_session=s1");
        ValidationCookies.Companion.startCheckingCookies();

        // One millisecond short of the delay leaves AUTOLOGIN at 0, and the next millisecond sets
        // it, so the check runs exactly at the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ValidationCookies.Companion.getCookieDelay() - 1));
        assertEquals(0, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
    }

    @Test
    public void getCookieMapSplitsNamesAndValues() {
        assertTrue(ValidationCookies.Companion.getCookieMap(LAST_URL).isEmpty());
        CookieManager.getInstance().setCookie(LAST_URL, "a=1");
        CookieManager.getInstance().setCookie(LAST_URL, "b=x=y");
        CookieManager.getInstance().setCookie(LAST_URL, "c=");
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("a", "1");
        // Cookies after the first keep the space that follows the ; separator in their names;
        // b=x=y keeps only x, the text between the first and second =, and c= maps to an empty
        // value.
        expected.put(" b", "x");
        expected.put(" c", "");
        assertEquals(expected, ValidationCookies.Companion.getCookieMap(LAST_URL));
    }
}
