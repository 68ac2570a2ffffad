/*
 * Holds a merchant's identity, contact details and numeric links to financer, entity, sector and
 * country. The constructor fills it once, and the getters read it back.
 */
package com.seldavan.sdk.iparque.models.merchant;

import com.seldavan.sdk.iparque.models.IACO;

public class MerchantACO implements IACO {
    /**
     * Fields are protected rather than private, so subclasses and classes in this package can
     * change them after construction, even though the class itself offers no setters.
     */
    protected int id;
    protected String name;
    protected String email;
    protected String vat;
    protected String address;
    protected String state;
    protected String zipCode;
    protected String phone;
    protected int financerId;
    protected int entityId;
    protected int sectorId;
    protected int countryId;

    /**
     * Arguments are assigned to the matching fields without checks, so null strings and zero ids
     * are stored as they come. Callers must keep the twelve arguments in this exact order, because
     * neighbouring parameters share a type and a swap still compiles.
     */
    public MerchantACO(int id, String name,String email, String vat, String address, String state, String zipCode, String phone,int financerId,int entityId, int sectorId, int countryId) {
        this.id   = id;
        this.name = name;
        this.email = email;
        this.vat = vat;
        this.address = address;
        this.state = state;
        this.zipCode = zipCode;
        this.phone = phone;
        this.financerId = financerId;
        this.entityId = entityId;
        this.sectorId = sectorId;
        this.countryId = countryId;
    }

    public String getAddress() {
        return address;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getEmail() {
        return email;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getFinancerId() {
        return financerId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getSectorId() {
        return sectorId;
    }

    public String getState() {
        return state;
    }

    public String getVat() {
        return vat;
    }

    public String getZipCode() {
        return zipCode;
    }
}
