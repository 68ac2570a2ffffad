package com.seldavan.iparque.enforcer.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.seldavan.iparque.enforcer.SessionManager
import com.seldavan.iparque.enforcer.enums.TowedVehicleState
import com.seldavan.iparque.enforcer.repository.ITowParkRepository
import com.seldavan.iparque.enforcer.utilities.Resource
import com.seldavan.sdk.iparque.ApiObserver
import com.seldavan.sdk.iparque.models.enforcement.TowedVehicle
import com.seldavan.sdk.iparque.responses.PaginationResponse

/**
 * Clase que modela la vista de los autos remolcados
 * @property sessionManager SessionManager Sesion de usuario
 * @property towParkRepository ITowParkRepository Interfaz de repositorio de parques de remolque
 * @property allOnTheWay MutableLiveData<Resource<Int>> Total de autos en camino al patio
 * @property allInPark MutableLiveData<Resource<Int>> Total de autos en patio
 * @property onTheWayVehicles MutableLiveData<Resource<PaginationResponse<TowedVehicle>>> Vehiculos en camino al patio
 * @property inParkVehicles MutableLiveData<Resource<PaginationResponse<TowedVehicle>>> Vehiculos en patio
 * @constructor
 */
class TowedVehiclesActivityViewModel(private val sessionManager : SessionManager, private val towParkRepository: ITowParkRepository) : ViewModel() {
    /**
     * The same fill collections are used for both the on-the-way and the in-park queries.
     */
    companion object{
        //Colecciones a rellenar en la respuesta de vehiculos remolcados
        private const val FILL_COLLECTIONS_ON_THE_WAY = "vehicle,state"
    }

    val allOnTheWay = MutableLiveData<Resource<Int>>()
    val allInPark = MutableLiveData<Resource<Int>>()

    //region Livedatas para los components inyectados
    val onTheWayVehicles = MutableLiveData<Resource<PaginationResponse<TowedVehicle>>>()
    val inParkVehicles = MutableLiveData<Resource<PaginationResponse<TowedVehicle>>>()
    //endregion

    /**
     * Inicializador de la clase
     */
    init {
        // Both lists are fetched as soon as the ViewModel is created, so the screen needs no
        // first-load call; no loading state is set before either request.
        getOnTheWayVehicles()
        getInParkVehicles()
    }

    /**
     * Obtener los vehiculos en camino al patio
     */
    fun getOnTheWayVehicles(){
        // Only ON_THE_WAY counts as on the way to the park.
        val states: List<Int> = listOf(TowedVehicleState.ON_THE_WAY.id)
        towParkRepository.getVehicles(sessionManager.getEntity(), sessionManager.getTowParkId(), states, FILL_COLLECTIONS_ON_THE_WAY)?.subscribe(object : ApiObserver<PaginationResponse<TowedVehicle>>() {
            override fun onNext(response: PaginationResponse<TowedVehicle>) {
                // The counter takes totalItems from the response, not the size of the returned
                // page.
                allOnTheWay.value = Resource.success(response.totalItems)
                onTheWayVehicles.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                }catch (e1 : Exception){
                    // On failure the counter shows 0 as a success value, so only the list LiveData
                    // carries the error.
                    allOnTheWay.value = Resource.success(0)
                    onTheWayVehicles.value = Resource.error(e.message, null)
                }

            }
        })
    }

    /**
     * Obtener los vehiculos en patio
     */
    fun getInParkVehicles(){
        // Seven states count as in the park, from arrival through apprehension, demolition and
        // notification.
        val states: List<Int> = listOf(
                TowedVehicleState.IN_PARK.id,
                TowedVehicleState.APPREHENDED.id,
                TowedVehicleState.WITH_IRREGULARITIES.id,
                TowedVehicleState.TO_DEMOLISH.id,
                TowedVehicleState.DEMOLISHING.id,
                TowedVehicleState.NOTIFYING.id,
                TowedVehicleState.NOTIFIED.id)
        towParkRepository.getVehicles(sessionManager.getEntity(),sessionManager.getTowParkId(), states , FILL_COLLECTIONS_ON_THE_WAY)?.subscribe(object : ApiObserver<PaginationResponse<TowedVehicle>>() {
            override fun onNext(response: PaginationResponse<TowedVehicle>) {
                allInPark.value = Resource.success(response.totalItems)
                inParkVehicles.value = Resource.success(response)
            }

            override fun onError(e: Throwable) {
                try {
                    throwApiExceptions(e)
                }catch (e1 : Exception){
                    // As with the on-the-way list, a failed request sets the count to 0 and the
                    // error goes only to the list.
                    allInPark.value = Resource.success(0)
                    inParkVehicles.value = Resource.error(e.message, null)
                }

            }
        })
    }
}
