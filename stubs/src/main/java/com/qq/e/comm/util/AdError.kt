// Stand-in for the Tencent GDT ad SDK's error value (com.qq.e.comm.util.AdError).
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String)
