/*
 * Maps between country names, ids and list positions, returning ERROR_VALUE (0) when nothing
 * matches.
 */
package com.seldavan.iparque.enforcer.helpers

import com.seldavan.sdk.iparque.models.enforcement.Country

class CountryHelper {

    companion object {
        const val ERROR_VALUE = 0
    }

    fun getCountryIdByName(name: String, countriesList: ArrayList<Country>): Int {
        countriesList.forEach {
            // Names compare case-insensitively and the first match wins; a matching country with a
            // null id also returns 0.
            if (it.name.equals(name, true)) {
                return it.id ?: ERROR_VALUE
            }
        }
        return ERROR_VALUE
    }

    fun getCountryIndexById(predefinedCountry: Int, countryNames: ArrayList<String>, countriesList: ArrayList<Country>): Int {
        countriesList.forEach {
            // A country with the wanted id whose name is missing from countryNames is skipped, and
            // the search continues with later countries.
            if (it.id == predefinedCountry) {
                for(i in 0 until countryNames.size) {
                    if (countryNames[i].equals(it.name, true)) {
                        return i
                    }
                }
            }
        }
        return ERROR_VALUE
    }

}
