/*
 * Mutable record of one entry: a flag, three strings and an interval.
 */
package com.zenvivel.switchmodel.bean

data class SMData(
    var adIsOpen: Boolean,

    var uadActionKey: String,

    var uadActionDescription: String,
    var uadIntervalSeconds: Int,
    var uadSdkSort: String
) {

}
