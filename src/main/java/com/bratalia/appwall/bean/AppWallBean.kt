/*
 * Plain holder for parsed JSON; all three properties are mutable and compared by value.
 */
package com.bratalia.appwall.bean

/**
 * The app wall server's answer: status 1 carries the page to show in data.url, any other status
 * a message in msg.
 */
data class AppWallBean(
    var status: Int,
    var msg: String,
    var data: Data
) {
    data class Data(var url: String)
}
