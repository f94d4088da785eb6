/*
 * Polls the cookies stored for the URL saved under LAST_URL and sets the AUTOLOGIN preference once
 * a known session cookie name appears. startCheckingCookies cancels any pending run and schedules
 * CookieCheckTask on the shared Handler. Each run then reposts itself through runnable, so polling
 * repeats until that callback is removed.
 */
package it.company.api.hard

import android.os.Handler
import android.util.Log

import com.just.agentweb.AgentWebConfig

class ValidationCookies {

    companion object {

        var cookieHandler: Handler = Handler()

        var runnable: Runnable? = null

        /**
         * Delay in milliseconds, used both for the first run and for every repeat.
         */
        var cookieDelay = 2000

        fun startCheckingCookies() {
            try {
                // On the first call runnable is still null, so the !! throws; the empty catch lets
                // scheduling go on.
                cookieHandler.removeCallbacks(runnable!!)
            } catch (e: Exception) {
            }
            runnable = CookieCheckTask
            cookieHandler.postDelayed(CookieCheckTask, cookieDelay.toLong())
        }

        fun getCookieMap(siteName: String): Map<String, String> {
            val cookieMap: MutableMap<String, String> = LinkedHashMap()

            val cookie = AgentWebConfig.getCookiesByUrl(siteName) ?: return cookieMap

            // Splitting "a=1; b=2" gives "a=1" and " b=2", so names after the first keep a leading
            // space, which run removes with trim.
            val cookieItems = cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (item in cookieItems) {
                item.let {
                    // "t=ab=" splits to t, ab and an empty piece that is dropped, storing ab; "x="
                    // leaves only x, which is stored with an empty value.
                    val nameValue = it.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                    if (nameValue.size >= 2) {
                        cookieMap[nameValue[0]] = nameValue[1]
                    } else if (nameValue.size == 1) {
                        cookieMap[nameValue[0]] = ""
                    }
                }
            }
            return cookieMap
        }

        // Periodically looks for session cookies of the last visited URL and reschedules itself.
        object CookieCheckTask : Runnable {
            override fun run() {
                val cookieMap = getCookieMap(SharedPreferencesHelper.getStringValue("LAST_URL"))

                listOf("_identity", "_casino_session", "_udid")
                    .forEach { testCookie ->
                        cookieMap.forEach { (cookieName, cookieValue) ->
                            if (cookieName.trim() == testCookie) {
                                Log.d("!!!>Cookie Found", testCookie)
                                // Only a stored 0 is changed to 1; any other value is left as it
                                // is.
                                if (SharedPreferencesHelper.getIntValue("AUTOLOGIN") == 0) {
                                    SharedPreferencesHelper.setIntValue("AUTOLOGIN", 1)
                                }
                                if (SharedPreferencesHelper.getStringValue("TOKEN") == "") {
                                    SharedPreferencesHelper.setStringValue("TOKEN", "")
                                }
                            }
                        }
                    }

                // Reposts through runnable, which startCheckingCookies set to this task, keeping
                // the polling cycle alive.
                cookieHandler.postDelayed(runnable!!, cookieDelay.toLong())
            }
        }
    }
}
