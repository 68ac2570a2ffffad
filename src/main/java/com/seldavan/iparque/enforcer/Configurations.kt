/*
 * Keeps configuration entries as one Gson JSON string under a single key in private
 * SharedPreferences. storeConfigs replaces the whole list. getConfig deserializes the full list on
 * every call and scans it for the entry whose key equals the enum constant's name. clearConfigs
 * deletes the string, so every later lookup returns null until new configs are stored.
 */
package com.seldavan.iparque.enforcer

import android.content.Context
import android.content.SharedPreferences
import com.seldavan.iparque.enforcer.enums.ConfigurationKey
import com.seldavan.sdk.iparque.models.KeyValueConfigACO
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Configurations(val context: Context) {
    companion object {
        private const val PREF_NAME = "iParque_config"
        private const val KEY_CONFIGS_LIST = "configList"
    }

    private var _pref: SharedPreferences
    private var _gson: Gson

    init {
        _pref = context.getSharedPreferences(PREF_NAME, 0)
        _gson = Gson()
    }

    fun getConfig(key: ConfigurationKey): KeyValueConfigACO? {
        val configs = getConfigsList() as ArrayList<KeyValueConfigACO>
        configs.forEach {
            // The match is exact against the enum name, and with duplicate keys the first stored
            // entry is returned.
            if(key.name == it.key) {
                return it
            }
        }

        return null
    }

    fun storeConfigs(configs: List<KeyValueConfigACO>) {
        val json = _gson.toJson(configs)
        val editor = _pref.edit()
        editor.putString(KEY_CONFIGS_LIST, json)
        // commit writes synchronously, so a getConfig made right after this sees the new list.
        editor.commit()
    }

    private fun getConfigsList(): List<KeyValueConfigACO> {
        if (_pref.contains(KEY_CONFIGS_LIST)) {
            val json = _pref.getString(KEY_CONFIGS_LIST, "")!!
            if (json.isEmpty()) return ArrayList()
            val listType = object : TypeToken<ArrayList<KeyValueConfigACO>>() {}.type
            return _gson.fromJson(json, listType)
        }
        return ArrayList()
    }

    fun clearConfigs() {
        _pref = context.getSharedPreferences(PREF_NAME, 0)
        val editor = _pref.edit()
        editor.remove(KEY_CONFIGS_LIST)
        editor.commit()
    }

}
