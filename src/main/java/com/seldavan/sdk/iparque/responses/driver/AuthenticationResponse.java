/*
 * Mutable holder that pairs a driver record with that driver's list of contracts. Both fields
 * start null and are set only through the two setters; the getters return the stored references
 * unchanged.
 */
package com.seldavan.sdk.iparque.responses.driver;

import com.seldavan.sdk.iparque.models.driver.ContractACO;
import com.seldavan.sdk.iparque.models.driver.DriverACO;

import java.util.List;

public class AuthenticationResponse {

    /*******
     * Properties
     *******/

    private List<ContractACO> contracts;
    private DriverACO driver;

    /*******
     * methods
     *******/

    public List<ContractACO> getContracts() {
        return contracts;
    }


    public DriverACO getDriver() {
        return driver;
    }


    public void setContracts(List<ContractACO> contracts) {
        this.contracts = contracts;
    }


    public void setDriver(DriverACO driver) {
        this.driver = driver;
    }
}
