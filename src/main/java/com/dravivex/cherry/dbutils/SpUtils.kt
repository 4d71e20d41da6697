/*
 * Wraps one private SharedPreferences file, cherry_sp, in static helpers that Java calls through
 * @JvmStatic. A null context falls back to MyApplication.mContext and then to the LitePal
 * application context. Each write uses apply, so the value is visible at once and reaches disk in
 * the background. Objects and lists pass through one shared Gson instance.
 */
package com.dravivex.cherry.dbutils

import android.content.Context
import android.content.SharedPreferences
import com.dravivex.cherry.global.MyApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.litepal.LitePalApplication

/**
 * The app's one SharedPreferences file. Objects and lists are kept as JSON strings, so a list
 * key can also be cleared with putString(key, null).
 */
class SpUtils {
    companion object {
        private const val FILE_NAME = "cherry_sp"
        private val gson = Gson()

        private fun sp(context: Context?): SharedPreferences =
            (context ?: MyApplication.mContext ?: LitePalApplication.getContext())
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        /** With a non-null default the result is never null. */
        @JvmStatic
        @JvmName("getStringOrDefault")
        fun getString(context: Context?, key: String, def: String): String = sp(context).getString(key, def) ?: def

        /**
         * This overload has the same JVM signature as the one above, which is why that one is
         * renamed for Java. From Kotlin, a non-null def selects the other overload; a null def
         * gives null for a missing key.
         */
        @JvmStatic
        fun getString(context: Context?, key: String, def: String?): String? = sp(context).getString(key, def)

        @JvmStatic
        fun putString(context: Context? = MyApplication.mContext, key: String, value: String?) =
            sp(context).edit().putString(key, value).apply()

        @JvmStatic
        fun getBoolean(context: Context?, key: String, def: Boolean) = sp(context).getBoolean(key, def)

        @JvmStatic
        fun putBoolean(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

        /**
         * Reading a key with the wrong type, such as getInt on a stored string, throws
         * ClassCastException.
         */
        @JvmStatic
        fun getInt(context: Context?, key: String, def: Int) = sp(context).getInt(key, def)

        @JvmStatic
        fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

        @JvmStatic
        fun getFloat(context: Context?, key: String, def: Float) = sp(context).getFloat(key, def)

        @JvmStatic
        fun putFloat(context: Context?, key: String, value: Float) = sp(context).edit().putFloat(key, value).apply()

        /**
         * A missing key gives null without calling Gson.
         */
        @JvmStatic
        fun <T> getData(key: String, clazz: Class<T>): T? =
            sp(null).getString(key, null)?.let { gson.fromJson(it, clazz) }

        /**
         * A null value stores a null string, which SharedPreferences treats as removing the key.
         */
        @JvmStatic
        fun setData(key: String, value: Any?) = putString(null, key, value?.let { gson.toJson(it) })

        @JvmStatic
        fun <T> getDataList(key: String, clazz: Class<T>): List<T> {
            val json = sp(null).getString(key, null) ?: return ArrayList()
            // The runtime ArrayList-of-clazz type makes Gson build clazz elements; with a raw list
            // type they would come back as maps.
            val list: ArrayList<T>? = gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
            // A parse that yields null also becomes a new empty list, so callers never get null.
            return list ?: ArrayList()
        }

        @JvmStatic
        fun <T> setDataList(key: String, list: List<T>?) = putString(null, key, list?.let { gson.toJson(it) })
    }
}
