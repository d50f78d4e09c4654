/*
 * Wraps Gson, building a fresh Gson instance on every call.
 */
package app.json

import com.google.gson.Gson

/**
 * Reads a JSON text into an object of the given class.
 */
class JsonParser {
    fun <T> fromJson(json: String, cls: Class<T>): T = Gson().fromJson(json, cls)
}
