/*
 * Builds the start URL for an AgentWeb web view from the remote JSON config in
 * ProjectParams.responseData, values kept through SharedPreferencesHelper, and attribution data.
 * parseData must run first: it fills the shared conversionValues map, which userInfo reads to
 * encode the key groups from LinkVerifier.mergeData into one string. createUrl picks a branch from
 * the stored autologin flag and config version, calls one build helper, and caches the result as
 * AUTOLOGIN_URL. The autologin flag and the conversion map live in the companion object, so every
 * instance shares them.
 */
package it.company.api.hard

import android.net.Uri
import android.util.Log
import com.just.agentweb.AgentWebConfig
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

class InitalizerInstance {

    /**
     * Each mergeData entry gives one block: the key, then its values as "|"-separated items, with
     * blocks joined by "_". For example, with mergeData {"a": ["x","y"]}, conversionValues
     * {"x":"1"} and "a" not in multiData, the block is "a" + "1|" + "0|", which is trimmed to
     * "a1|0". The key is written directly before its first item, with no separator.
     */
    val userInfo: String
        get() {
            var finalLink = ""
            // Логируем исходные данные mergeData()
            Log.e(">>>>mergeData", LinkVerifier.mergeData().toString())
            Log.e(">>>>mergeData", LinkVerifier.mergeData().values.toString())
            // Перебираем элементы mergeData()
            for ((key, value) in LinkVerifier.mergeData()) {
                Log.e("####### $key", value.contentDeepToString())
                finalLink += key
                // For a key listed in multiData, only the first value decides. If that value is
                // present, it alone is written and the loop breaks. If it is missing, nothing is
                // written for it and multi turns false, so the remaining values follow the
                // ordinary rules.
                var multi = LinkVerifier.multiData().containsKey(key)
                for (i in value!!.indices) {
                    val res = conversionValues.containsKey(value[i])
                    Log.e("@@@@@@@ ${value[i]}", res.toString())
                    Log.e("@@@@@@@ ${value[i]}", conversionValues[value[i]!!].toString())
                    if (res && multi) {
                        // If additionalId has an entry for this value, it is written as an extra
                        // item just before the converted value.
                        finalLink += "${if (LinkVerifier.additionalId()
                                .containsKey(value[i])
                        ) "${LinkVerifier.additionalId()[value[i]]}|" else ""}${conversionValues[value[i]]}|"
                        Log.e(">>>>mergeData", finalLink)
                        break
                    } else if (multi) {
                        multi = false
                    } else if (res) {
                        finalLink += "${if (LinkVerifier.additionalId()
                                .containsKey(value[i])
                        ) "${LinkVerifier.additionalId()[value[i]]}|" else ""}${conversionValues[value[i]]}|"
                    } else {
                        // A value missing from conversionValues still takes a "0" slot, so item
                        // positions stay aligned across users.
                        finalLink += "0|"
                    }
                    Log.e(">>>>else", finalLink)
                }
                // Удаляем разделитель "|" в конце каждого блока данных
                finalLink = finalLink.replace(Regex("""\|$"""), "")
                finalLink += "_"
            }
            // Удаляем разделитель "_" в конце строки
            finalLink = finalLink.replace(Regex("""_$"""), "")
            // Заменяем пробелы и "%20" в оставшихся данных на "_"
            finalLink = finalLink.replace(Regex("""%20| """), "_")
            // Заменяем строковые "null" на "0"
            finalLink = finalLink.replace("null", "0")
            // By this point, every space and "%20" has become "_". Every "null" substring,
            // including one inside a real value, has become "0".
            Log.e("USER DATA", finalLink)
            return finalLink
        }

    /**
     * The map is cleared first, so only keys from the latest call remain. Only keys named in
     * mergeData's value arrays are copied, each stored as its toString form.
     */
    fun parseData(conversionData: Map<String, Any>) {
        conversionValues.clear()
        Log.d(">>>>conversionData", "parseData: $conversionData")

        for ((_, value) in LinkVerifier.mergeData()) {
            for (i in value.indices) {
                if (conversionData.containsKey(value[i])) {
                    conversionValues[value[i]] = conversionData[value[i]]!!.toString()
                }
            }
        }
    }

    /**
     * Reads the token, VP_VR, AUTOLOGIN and AUTOLOGIN_URL values from storage on every call. The
     * stored flag overwrites the companion's autologinFlag.
     */
    fun createUrl(): String {
        var link = ""
        // Получаем необходимые параметры из хранилища
        val token = SharedPreferencesHelper.getStringValue("TOKEN")
        val vpVr = SharedPreferencesHelper.getStringValue("VP_VR")
        autologinFlag = SharedPreferencesHelper.getIntValue("AUTOLOGIN")
        val autoLoginUrl = SharedPreferencesHelper.getStringValue("AUTOLOGIN_URL")
        // Если автологин уже настроен и URL валиден, возвращаем его
        if (autologinFlag == 1 && autoLoginUrl.contains("https://")) {
            return autoLoginUrl
        }
        val cachedVersion = SharedPreferencesHelper.getStringValue("CONFIG_VERSION")
        // Если версия конфигурации изменилась, сбрасываем флаг автологина
        if (cachedVersion != ProjectParams.responseData!!.getString("version")) {
            autologinFlag = 0
            SharedPreferencesHelper.setIntValue("AUTOLOGIN", 0)
            clearCookies()
        }
        // Подготавливаем данные пользователя
        val userInfoData = userInfo
        // Only flag values 0 and 1 are handled. Any other stored value leaves link empty.
        when (autologinFlag) {
            0 -> {
                clearCookies()
                SharedPreferencesHelper.setStringValue("CONFIG_VERSION", ProjectParams.responseData!!.getString("version"))
                // "landing" takes priority over "path". If the config has neither, the result is
                // an empty string.
                link = when {
                    ProjectParams.responseData!!.has("landing") -> buildLandingUrl(userInfoData)
                    ProjectParams.responseData!!.has("path") -> buildPathUrl(userInfoData)
                    else -> ""
                }
            }
            1 -> {
                // Если токен или VP/VR не заданы
                if (token == "" || vpVr == "") {
                    SharedPreferencesHelper.setStringValue("CONFIG_VERSION", ProjectParams.responseData!!.getString("version"))
                    val landingUrl = when {
                        ProjectParams.responseData!!.has("landing") -> ProjectParams.responseData!!.getString("landing")
                        ProjectParams.responseData!!.has("path") -> ProjectParams.responseData!!.getString("path")
                        else -> ""
                    }
                    // trackCode comes from the landing or path URL's query. Without "product" in
                    // the config, the !! below throws when that parameter is absent.
                    val trackCode = Uri.parse(landingUrl).getQueryParameter("trackCode")
                    // Если в конфигурации есть ссылка на продукт
                    link = if (ProjectParams.responseData!!.has("product")) {
                        buildProductUrl(userInfoData)
                    } else {
                        when {
                            ProjectParams.responseData!!.has("android_link") -> buildVpVrUrl(userInfoData, trackCode!!)
                            ProjectParams.responseData!!.has("vr") -> buildVpVrUrl(userInfoData, trackCode!!)
                            else -> ""
                        }
                    }
                    SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", link)
                } else {
                    val landingUrl = when {
                        ProjectParams.responseData!!.has("landing") -> ProjectParams.responseData!!.getString("landing")
                        ProjectParams.responseData!!.has("path") -> ProjectParams.responseData!!.getString("path")
                        else -> ""
                    }
                    val trackCode = Uri.parse(landingUrl).getQueryParameter("trackCode")
                    // Определяем целевую ссылку в зависимости от VP/VR
                    val targetLink = if (vpVr == "vp") {
                        when {
                            ProjectParams.responseData!!.has("ios_link") -> ProjectParams.responseData!!.getString("ios_link")
                            ProjectParams.responseData!!.has("vp") -> ProjectParams.responseData!!.getString("vp")
                            else -> ""
                        }
                    } else {
                        when {
                            ProjectParams.responseData!!.has("android_link") -> ProjectParams.responseData!!.getString("android_link")
                            ProjectParams.responseData!!.has("vr") -> ProjectParams.responseData!!.getString("vr")
                            else -> ""
                        }
                    }
                    SharedPreferencesHelper.setStringValue("CONFIG_VERSION", ProjectParams.responseData!!.getString("version"))
                    // The landing URL keeps its path and query, but its authority becomes
                    // targetLink. The !! throws if the landing URL had no trackCode parameter.
                    link = appendTrackingWithHost(userInfoData, landingUrl, targetLink, trackCode!!)
                    // Если токен не пуст, добавляем его в ссылку
                    if (token.isNotEmpty()) {
                        // The token is joined with "&", while every other parameter is joined with
                        // "_".
                        link += "&token=$token"
                    }
                    SharedPreferencesHelper.setStringValue("AUTOLOGIN_URL", link)
                }
            }
        }
        Log.d("!!!AutologinLink", link)
        return link
    }

    /**
     * Removes all AgentWeb cookies and its disk cache, so the next page load starts without a
     * session.
     */
    fun clearCookies() {
        Log.e("!!!!!!!!!!!", "clearCookies")
        AgentWebConfig.removeAllCookies()
        AgentWebConfig.clearDiskCache(ProjectParams.application)
    }

    fun buildLandingUrl(userInfoData: String): String {
        var link: String = ProjectParams.responseData!!.getString("landing")
        if (link.contains("_cid=")) {
            link += "_tid=${ProjectParams.AFID}"
        } else {
            link += if (link.indexOf("?") >= 0) {
                "_$userInfoData"
            } else {
                "?_$userInfoData"
            }
            link +="_tid=${ProjectParams.AFID}_cid=${ProjectParams.UUID}"
        }
        return link
    }

    /**
     * Uses the same suffix rules as buildLandingUrl, applied to the config's "path" value.
     */
    fun buildPathUrl(userInfoData: String): String {
        var link: String = ProjectParams.responseData!!.getString("path")
        if (link.contains("_cid=")) {
            link += "_tid=${ProjectParams.AFID}"
        } else {
            link += if (link.indexOf("?") >= 0) {
                "_$userInfoData"
            } else {
                "?_$userInfoData"
            }
            link +="_tid=${ProjectParams.AFID}_cid=${ProjectParams.UUID}"
        }
        return link
    }

    /**
     * "_trackCode=" is appended before the "?" check. So for a landing URL without a query, the
     * trackCode lands after the path and "?_" follows it.
     */
    fun appendTrackingWithHost(
        userInfoData: String,
        landingUrl: String,
        targetHost: String,
        trackCode: String
    ): String {
        // Ссылка с нужным доменом и треком
        var modifiedLink = replaceHostInUrl(landingUrl, targetHost) + "_trackCode=$trackCode"
        if (modifiedLink.contains("_cid=")) {
            modifiedLink += "_tid=${ProjectParams.AFID}"
        } else {
            modifiedLink += if (modifiedLink.indexOf("?") >= 0) {
                "_$userInfoData"
            } else {
                "?_$userInfoData"
            }
            modifiedLink +="_tid=${ProjectParams.AFID}_cid=${ProjectParams.UUID}"
        }
        return modifiedLink
    }

    fun buildVpVrUrl(userInfoData: String, trackCode: String): String {
        val lastUrl = SharedPreferencesHelper.getStringValue("LAST_URL")
        var link = ""
        Log.e("vpvrLink", "$userInfoData | $trackCode")
        Log.e("vpvrLink", lastUrl)
        // Если предыдущая ссылка содержит основной домен
        if (lastUrl.contains("rosvulkan")) {
            // Выбираем ссылку для текущей ОС
            link = if (ProjectParams.responseData!!.has("android_link")) {
                ProjectParams.responseData!!.getString("android_link")
            } else {
                if (ProjectParams.responseData!!.has("vr")) {
                    ProjectParams.responseData!!.getString("vr")
                } else {
                    ""
                }
            }
        } else {
            link = if (ProjectParams.responseData!!.has("ios_link")) {
                ProjectParams.responseData!!.getString("ios_link")
            } else {
                if (ProjectParams.responseData!!.has("vp")) {
                    ProjectParams.responseData!!.getString("vp")
                } else {
                    ""
                }
            }
        }
        // Проверка на наличие протокола
        if (!link.contains("https://")) {
            link = "https://$link"
        }
        // Добавляем параметры запроса к ссылке
        link += if (link.indexOf("?") >= 0) {
            "_trackCode=$trackCode" + "_$userInfoData"
        } else {
            "?_trackCode=$trackCode" + "_$userInfoData"
        }
        // Here userInfo is always appended before the "_cid=" check. So cid is skipped when either
        // the link or the userInfo string already carries "_cid=".
        if (link.contains("_cid=")) {
            link += "_tid=${ProjectParams.AFID}"
        } else {
            link +="_tid=${ProjectParams.AFID}_cid=${ProjectParams.UUID}"
        }
        return link
    }

    /**
     * Uses the same suffix rules as buildLandingUrl, applied to the config's "product" value.
     */
    fun buildProductUrl(userInfoData: String): String {
        var link: String = ProjectParams.responseData!!.getString("product")
        if (link.contains("_cid=")) {
            link += "_tid=${ProjectParams.AFID}"
        } else {
            link += if (link.indexOf("?") >= 0) {
                "_$userInfoData"
            } else {
                "?_$userInfoData"
            }
            link += "_tid=${ProjectParams.AFID}_cid=${ProjectParams.UUID}"
        }
        return link
    }

    /**
     * Holds one eagerly created instance. getInstance hands it out lazily, so callers that use it
     * share one object.
     */
    object InstanceHolder {
        val instance = InitalizerInstance()
    }

    companion object {

        /**
         * This field is shared by all instances, and createUrl overwrites it from storage on every
         * call. The autologin property reads and writes it directly.
         */
        private var autologinFlag = 0
        var autologin: Int
            get() = autologinFlag
            set(value) {
                autologinFlag = value
            }
        val getInstance: InitalizerInstance by lazy {
            InstanceHolder.instance
        }

        /**
         * parseData writes this map and userInfo reads it. data exposes the same mutable map, so
         * outside edits change the next userInfo result.
         */
        private val conversionValues = hashMapOf<String, String>()
        val data: MutableMap<String, String>
            get() = conversionValues

        @Throws(URISyntaxException::class, MalformedURLException::class)
        fun replaceHostInUrl(originalURL: String, newAuthority: String?): String {
            // Создаём объект URI для исходной ссылки
            val uri = URI(originalURL)
            if (uri.getScheme() != null) {
                val scheme: String = uri.getScheme().toLowerCase(Locale.US)

                // Создаём новый объект URI, заменяя хост на новый
                var newUri: URI = URI(scheme, newAuthority, uri.getPath(), uri.getQuery(), uri.getFragment())
                if (newUri.getPort() > 0) {
                    if (newUri.getPort() == newUri.toURL().getDefaultPort()) {
                        newUri = URI(
                            newUri.getScheme(),
                            newUri.getUserInfo(),
                            newUri.getHost(),
                            -1,
                            newUri.getPath(),
                            newUri.getQuery(),
                            newUri.getFragment()
                        )
                    }
                }
                return newUri.toString()
            } else {
                throw NullPointerException("null cannot be cast to non-null type java.lang.String")
            }
        }
    }
}
