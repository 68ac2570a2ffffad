/*
 * Mutable record of one parking session: who parked, where, which fee, payment and ticket types
 * apply, its start, end and tolerance dates, and its amount and period. Instances are built empty,
 * filled through setters, then read back through getters. getUuid implements a method declared by
 * one of its interfaces.
 */
package com.seldavan.sdk.iparque.models.parking;

import com.seldavan.sdk.iparque.models.IACO;
import com.seldavan.sdk.iparque.models.MachineACO;

import java.util.Date;

public class ParkingACO implements IACO, MachineACO {
    private Date beginDate;
    private Date beginToleranceDate;
    /**
     * benefitDuration, benefitId and externalPaymentId are Integer, so they are null when unset,
     * while the int fields start at 0. Their getters can therefore return null, and unboxing such
     * a result into an int throws.
     */
    private Integer benefitDuration;
    private Integer benefitId;
    private Date date;
    private Integer externalPaymentId;
    private int id;
    private int idClient;
    private String uuid;
    private Date endDate;
    private Date endToleranceDate;
    private int feeTypeId;
    private int parkingMethodId;
    private int parkingTypeId;
    private int paymentTypeId;
    private Date registrationDate;
    private int streetId;
    private String ticketNumber;
    private int ticketTypeId;
    private int zoneId;
    /**
     * These initializers run before the empty constructor body, so a new instance reports an empty
     * licence plate, period 0 and amount 0 rather than null.
     */
    private String licencePlate = "";
    private int period = 0;
    private int amount = 0;

    public ParkingACO() {

    }

    public int getAmount() {
        return amount;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    /**
     * Reads beginToleranceDate, which is written by setBeginDateTolerance.
     */
    public Date getBeginDateTolerance() {
        return beginToleranceDate;
    }

    public Integer getBenefitDuration() {
        return benefitDuration;
    }

    public Integer getBenefitId() {
        return benefitId;
    }

    public Date getDate() {
        return date;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Reads endToleranceDate, which is written by setEndDateTolerance.
     */
    public Date getEndDateTolerance() {
        return endToleranceDate;
    }

    public int getFeeTypeId() {
        return feeTypeId;
    }

    public int getId() {
        return id;
    }

    public int getIdClient() {
        return idClient;
    }

    /**
     * Returns streetId, the value written by setStreetId.
     */
    public int getIdStree() {
        return streetId;
    }

    public String getLicencePlate() {
        return licencePlate;
    }

    public int getParkingMethodId() {
        return parkingMethodId;
    }

    public int getParkingTypeId() {
        return parkingTypeId;
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public int getPeriod() {
        return period;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    /**
     * Returns ticketTypeId, the value written by setTicketType.
     */
    public int getTicketType() {
        return ticketTypeId;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Dates passed to these setters are stored by reference, so later changes a caller makes to
     * the same Date object show through the getters.
     */
    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setBeginDateTolerance(Date beginToleranceDate) {
        this.beginToleranceDate = beginToleranceDate;
    }

    public void setBenefitDuration(Integer benefitDuration) {
        this.benefitDuration = benefitDuration;
    }

    public void setBenefitId(Integer benefitId) {
        this.benefitId = benefitId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setEndDateTolerance(Date endToleranceDate) {
        this.endToleranceDate = endToleranceDate;
    }

    /**
     * Returns this so the call can be chained. Only this setter and setTicketNumber allow
     * chaining; the rest return void.
     */
    public ParkingACO setExternalPaymentId(Integer externalPaymentId) {
        this.externalPaymentId = externalPaymentId;
        return this;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public void setIdClient(int idClient) {
        this.idClient = idClient;
    }

    /**
     * Accepts null, which replaces the empty-string default, so getLicencePlate can then return
     * null.
     */
    public void setLicencePlate(String licencePlate) {
        this.licencePlate = licencePlate;
    }

    public void setParkingMethodId(int parkingMethodId) {
        this.parkingMethodId = parkingMethodId;
    }

    public void setParkingTypeId(int parkingTypeId) {
        this.parkingTypeId = parkingTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setStreetId(int streetId) {
        this.streetId = streetId;
    }

    public ParkingACO setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
        return this;
    }

    public void setTicketType(int ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }
}
