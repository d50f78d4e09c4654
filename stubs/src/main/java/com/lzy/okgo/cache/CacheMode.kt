// Stand-in for OkGo's CacheMode (com.lzy.okgo.cache): the only mode the app uses, no caching.
package com.lzy.okgo.cache

/**
 * Only NO_CACHE here, unlike OkGo, which also offers DEFAULT, REQUEST_FAILED_READ_CACHE,
 * IF_NONE_CACHE_REQUEST and FIRST_CACHE_THEN_REQUEST.
 */
enum class CacheMode { NO_CACHE }
