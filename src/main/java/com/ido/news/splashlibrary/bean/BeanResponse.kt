/*
 * A Gson target whose fields are matched by name, except isAdIsOpen, which reads the JSON key
 * adIsOpen. The list and maps start empty, so a response that leaves them out yields empty
 * collections rather than null.
 */
package com.ido.news.splashlibrary.bean

import com.google.gson.annotations.SerializedName

/**
 * The splash service's answer: a status, a message, and the ad entries in rotation order.
 */
class BeanResponse {
    var statusCode = 0
    var errorMsg: String? = null
    var data: List<DataBean> = ArrayList()

    /**
     * One ad entry. adSupportType names an SDK slot, "THREE_PARTY_SEQUENCE" (slots in
     * extendDataMap["sequence"], the own ad in extendDataMap["self"]) or nothing (own ad in
     * oldSelfDataMap).
     */
    class DataBean {
        @SerializedName("adIsOpen")
        var isAdIsOpen = false
        var adSupportType: String? = null
        var extendDataMap: Map<String, Any> = HashMap()
        var oldSelfDataMap: Map<String, String> = HashMap()
        var adVid: String? = null
    }
}
