/*
 * Bundles a country list, a separate list of country names, and an optional selected country id.
 */
package com.seldavan.iparque.enforcer.data

import com.seldavan.sdk.iparque.models.enforcement.Country
import java.util.ArrayList

data class CountriesResponseData(
    val countriesList: ArrayList<Country>,
    val countryNames: ArrayList<String>,
    val selectedCountryId: Int?
)
