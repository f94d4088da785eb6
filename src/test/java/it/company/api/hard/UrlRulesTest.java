/*
 * Calls the link and page rules directly, without an activity. Before each test the preferences
 * are bound, AFID and UUID are fixed to af and ad, responseData holds version 1, a landing link
 * and the vp and vr hosts, and parseData with an empty map resets the user info. The tests then
 * trace how createUrl combines landing or path, user info, ids, config version and stored sign-in
 * state, how conversion values fill the user info blocks, and how LinkVerifier writes preferences
 * from visited links and conversion data.
 */
package it.company.api.hard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that build the start link (InitalizerInstance) and read visited pages (LinkVerifier). */
@RunWith(RobolectricTestRunner.class)
public class UrlRulesTest {

    private final InitalizerInstance instance = InitalizerInstance.Companion.getGetInstance();

    @Before
    public void device() throws Exception {
        SharedPreferencesHelper.init(RuntimeEnvironment.getApplication());
        ProjectParams.application = RuntimeEnvironment.getApplication();
        ProjectParams.AFID = "af";
        ProjectParams.UUID = "ad";
        ProjectParams.responseData = new JSONObject().put("version", "1").put("landing", "https://land.test/in?trackCode=TC")
                .put("vp", "vp.test").put("vr", "vr.test");
        instance.parseData(new HashMap<>());
    }

    /**
     * Takes alternating keys and values, e.g. data("a", "1", "b", "2") gives {a=1, b=2}; an odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> data(String... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void notSignedInTheLinkIsTheLandingOrPathWithUserInfo() throws Exception {
        String user = instance.getUserInfo();
        // Landing, _ and user info, then _tid=af from AFID and _cid=ad from UUID; the served
        // version is stored as CONFIG_VERSION.
        assertEquals("https://land.test/in?trackCode=TC_" + user + "_tid=af_cid=ad", instance.createUrl());
        assertEquals("1", SharedPreferencesHelper.getStringValue("CONFIG_VERSION"));

        ProjectParams.responseData = new JSONObject().put("version", "1").put("path", "https://path.test/in");
        // With a path and no landing, ?_ is put between the path and the user info.
        assertEquals("https://path.test/in?_" + user + "_tid=af_cid=ad", instance.createUrl());
    }

    @Test
    public void aNewConfigVersionSignsOutUnlessAnAutologinLinkIsStored() throws Exception {
        // A stored version 0 differs from the served 1, which counts as a new config.
        SharedPreferencesHelper.setStringValue("CONFIG_VERSION", "0");
        SharedPreferencesHelper.setIntValue("AUTOLOGIN", 1);
        SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", "https://kept.test/in");
        // Signed in with a stored autologin link, that link is returned as it is despite the new
        // version.
        assertEquals("https://kept.test/in", instance.createUrl());

        SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", "");
        // With the stored link empty, the new version signs out and the plain landing link is
        // built; the served version is then stored.
        assertTrue(instance.createUrl().startsWith("https://land.test/in?trackCode=TC_"));
        assertEquals(0, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
        assertEquals("1", SharedPreferencesHelper.getStringValue("CONFIG_VERSION"));
    }

    @Test
    public void signedInWithATokenTheLinkMovesToTheVpOrVrHost() {
        SharedPreferencesHelper.setStringValue("CONFIG_VERSION", "1");
        SharedPreferencesHelper.setStringValue("TOKEN", "tok");
        String user = instance.getUserInfo();
        for (String vpVr : new String[]{"vp", "vr"}) {
            SharedPreferencesHelper.setIntValue("AUTOLOGIN", 1);
            SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", "");
            SharedPreferencesHelper.setStringValue("VP_VR", vpVr);
            // With a token, the link moves to vp.test or vr.test as VP_VR chooses, gets &token=tok
            // appended and is also kept as AUTOLOGIN_URL.
            String link = "https://" + vpVr + ".test/in?trackCode=TC_trackCode=TC_" + user + "_tid=af_cid=ad&token=tok";
            assertEquals(link, instance.createUrl());
            assertEquals(link, SharedPreferencesHelper.getStringValue("AUTOLOGIN_URL"));
        }
    }

    @Test
    public void userInfoTakesTheMergedConversionValuesInTheirBlocks() {
        instance.parseData(data("campaign", "spring sale", "adset", "A", "af_channel", "web", "af_ad", "ad1", "media_source", "null", "other", "x"));
        // campaign "spring sale" becomes ucmp_spring_sale with the space as _, adset A and
        // af_channel web appear in the ucnt block, af_ad fills aid, missing lid and uts are 0 and
        // the key other is ignored.
        assertEquals("ucmp_spring_sale_ucnt_aid|A|source|web|0_lid_0_uts_0_aid_ad1", instance.getUserInfo());

        instance.parseData(data("af_adset", "S", "adset", "A", "adgroup", "G", "af_ad", "ad1"));
        // af_adset S wins over adset A for ucnt, adgroup G wins over af_ad ad1 for aid, and a
        // missing campaign gives ucmp_0.
        assertEquals("ucmp_0_ucnt_S_lid_0_uts_0_aid_G", instance.getUserInfo());
    }

    @Test
    public void replaceHostInUrlDropsTheDefaultPortAndNeedsAScheme() throws Exception {
        // The port 443 is dropped with https, while 8080 is kept with http.
        assertEquals("https://b.test/p?q=1", InitalizerInstance.Companion.replaceHostInUrl("https://a.test/p?q=1", "b.test:443"));
        assertEquals("http://b.test:8080/p", InitalizerInstance.Companion.replaceHostInUrl("http://a.test/p", "b.test:8080"));
        // A link with no scheme gets no host and throws NullPointerException.
        assertThrows(NullPointerException.class, () -> InitalizerInstance.Companion.replaceHostInUrl("a.test/p", "b.test"));
    }

    @Test
    public void anAutologinPageStoresTheTokenAndItsLinkAndLogoutSignsOut() {
        String page = "https://site.test/play?autologin=1&token=T&p=";
        String[][] cases = {{"vp", "https://vp.test/play?autologin=1&token=T&p=vp"},
                {"vr", "https://vr.test/play?autologin=1&token=T&p=vr"}, {"home", page + "home"}};
        for (String[] c : cases) {
            SharedPreferencesHelper.setIntValue("AUTOLOGIN", 0);
            LinkVerifier.checkUrl(page + c[0]);
            assertEquals(1, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
            assertEquals("T", SharedPreferencesHelper.getStringValue("TOKEN"));
            assertEquals(c[1], SharedPreferencesHelper.getStringValue("AUTOLOGIN_URL"));
        }
        // VP_VR keeps the last vp or vr seen, since home leaves it as the vr pass set it.
        assertEquals("vr", SharedPreferencesHelper.getStringValue("VP_VR"));

        // A logout page signs out and clears the stored autologin link.
        LinkVerifier.checkUrl("https://site.test/logout");
        assertEquals(0, SharedPreferencesHelper.getIntValue("AUTOLOGIN"));
        assertEquals("", SharedPreferencesHelper.getStringValue("AUTOLOGIN_URL"));
    }

    @Test
    public void conversionDataSetsCampaignMediaSourceAndRef() {
        Map<String, String> map = new HashMap<>();
        map.put("campaign", "spring");
        map.put("media_source", "ads");
        // The second argument is null here; the campaign and media source become CA, MR and the
        // utm query ref.
        LinkVerifier.convertatorAF(map, null);
        assertEquals("spring", ProjectParams.CA);
        assertEquals("ads", ProjectParams.MR);
        assertEquals("utm_source=ads&utm_campaign=spring", ProjectParams.ref);
    }
}
