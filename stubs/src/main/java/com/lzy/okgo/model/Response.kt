// Stand-in for OkGo's Response (com.lzy.okgo.model): the body, the HTTP code (-1 when no answer
// came) and the exception of a failed request.
package com.lzy.okgo.model

/**
 * Only body, code and exception here, unlike OkGo's Response, which also gives headers,
 * isSuccessful and the raw call.
 */
class Response<T>(private val body: T?, private val code: Int, private val exception: Throwable?) {
    fun body(): T? = body

    fun code(): Int = code

    fun getException(): Throwable? = exception
}
