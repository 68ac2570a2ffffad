package com.seldavan.iparque.enforcer.activity;

import com.seldavan.iparque.enforcer.EnforcementFlow;
import com.seldavan.iparque.enforcer.EnforcementStep;
import com.seldavan.iparque.enforcer.data.City;
import com.seldavan.iparque.enforcer.data.GeoLocation;
import com.seldavan.iparque.enforcer.data.Infraction;
import com.seldavan.iparque.enforcer.data.ParkingMeterState;
import com.seldavan.iparque.enforcer.data.Route;
import com.seldavan.iparque.enforcer.data.Street;
import com.seldavan.iparque.enforcer.data.StreetLayoutLocation;
import com.seldavan.iparque.enforcer.data.StreetSectionEnforcementNumberingType;
import com.seldavan.iparque.enforcer.data.Ticket;
import com.seldavan.iparque.enforcer.data.Vehicle;
import com.seldavan.iparque.enforcer.data.VehicleSituationCard;
import com.seldavan.iparque.enforcer.data.VehicleSituationCardType;
import com.seldavan.iparque.enforcer.data.Witness;
import com.seldavan.iparque.enforcer.data.Zone;

import java.util.List;
import java.util.UUID;

/**
 * State of the enforcement in progress, kept between the step screens as JSON by
 * EnforcementSharedPreferencesStorage, so it holds plain fields only.
 *
 * It has three levels. The location (witness, route, city, zone) is cleared only by reset. The
 * street (street, parking meter state, the start street id the server returned, the numbering and
 * the current spot) is cleared by resetStreet. The vehicle at the current spot (infraction,
 * vehicle, ticket, observations, situations, notice number...) is cleared every time the spot
 * changes. Spots run from the street's begin spot to its end spot, both included, upwards with
 * ascending numbering and downwards with descending numbering.
 *
 * The UUID identifies the occupation or notice of the current spot (its pictures are stored under
 * it), so a new one is made whenever the vehicle data is cleared.
 */
public class Enforcement {
    private String uuid;
    private EnforcementStep step = EnforcementStep.NONE;
    private EnforcementFlow flow = EnforcementFlow.UNKNOWN;

    private Witness witness;
    private Route route;
    private City city;
    private Zone zone;

    private Street street;
    private ParkingMeterState parkingMeterState;
    private int startStreetId;
    private int streetNumbering;
    private int currentSpot;
    private int numberSpots = 1;

    private Infraction infraction;
    private Vehicle vehicle;
    private Ticket ticket;
    private StreetLayoutLocation streetLayoutLocation;
    private GeoLocation geoLocation;
    private String portNumber = "";
    private String observations = "";
    private String internalObservations = "";
    private List<VehicleSituationCard> vehicleSituations;
    private double infractionAmount;
    private int numberInfractionsVehicle;
    private double amountInfractionsVehicle;
    private int infractionNumber;
    private int removalId;

    public Enforcement() {
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Whether the parts the current step works on are present. NONE and the location steps up to
     * the street need nothing but the city their lists depend on; from INFRACTION on a started
     * street is needed, from OCCUPATION_DATA on also the infraction, and the screens that show the
     * vehicle also need the vehicle.
     */
    public boolean isValid() {
        switch (step) {
            case VEHICLE_SITUATION:
            case OBSERVATIONS:
            case ISSUE_INFRACTION:
                if (vehicle == null) {
                    return false;
                }
            case OCCUPATION_DATA:
            case INFRACTION_AND_VEHICLE_DATA:
            case VEHICLE_DATA:
            case PICTURES:
                if (infraction == null) {
                    return false;
                }
            case INFRACTION:
                if (startStreetId <= 0 || zone == null) {
                    return false;
                }
            case PARKING_METER_STATE:
                if (street == null) {
                    return false;
                }
            case ZONE:
                return city != null;

            default:
                return true;
        }
    }

    /**
     * Clears everything: the enforcement starts over with no step.
     */
    public void reset() {
        step = EnforcementStep.NONE;
        witness = null;
        route = null;
        city = null;
        zone = null;
        resetStreet();
    }

    /**
     * Clears the street and everything below it; the witness, route, city and zone stay.
     */
    public void resetStreet() {
        street = null;
        parkingMeterState = null;
        startStreetId = 0;
        streetNumbering = 0;
        currentSpot = 0;
        resetVehicle();
    }

    /**
     * Called once the server started the street: enforcement begins at its first spot in the
     * numbering direction. A vehicle chosen beforehand is kept.
     */
    public void startStreet() {
        currentSpot = isDescending() ? street.getEndSpot() : street.getBeginSpot();
        numberSpots = 1;
    }

    public boolean hasPendingEnforcement() {
        return startStreetId > 0;
    }

    /**
     * Moves past the spots the current vehicle took (unless its infraction does not take a spot)
     * and clears the vehicle data for the next one.
     */
    public void changeSpot() {
        if (takesSpots()) {
            currentSpot = isDescending() ? currentSpot - numberSpots : currentSpot + numberSpots;
        }
        resetVehicle();
    }

    /**
     * Whether the spots the current vehicle takes reach the end of the street, so that the street
     * is complete after it.
     */
    public boolean isLastSpot() {
        return takesSpots() && numberSpotsEnd() <= numberSpots;
    }

    /**
     * Number of spots from the current one to the end of the street, both included.
     */
    public int numberSpotsEnd() {
        return isDescending() ? currentSpot - street.getBeginSpot() + 1 : street.getEndSpot() - currentSpot + 1;
    }

    /**
     * Last spot taken by the current vehicle, counting numberSpots from the current spot.
     */
    public int getEndSpot() {
        return isDescending() ? currentSpot - numberSpots + 1 : currentSpot + numberSpots - 1;
    }

    /**
     * The current spot followed by an arrow telling the numbering direction, e.g. "12 ↑".
     */
    public String getStreetNumberingLabel() {
        return currentSpot + (isDescending() ? " \u2193" : " \u2191");
    }

    public boolean isFlowEqual(EnforcementFlow flow) {
        return this.flow == flow;
    }

    /**
     * With only false: whether any situation is of the type. With only true: whether there are
     * situations and all of them are of the type.
     */
    public boolean containsVehicleSituationsOf(VehicleSituationCardType type, boolean only) {
        if (vehicleSituations == null || vehicleSituations.isEmpty()) {
            return false;
        }

        for (VehicleSituationCard vehicleSituation : vehicleSituations) {
            boolean sameType = vehicleSituation.getType() == type;
            if (only && !sameType) {
                return false;
            } else if (!only && sameType) {
                return true;
            }
        }

        return only;
    }

    private boolean isDescending() {
        return streetNumbering == StreetSectionEnforcementNumberingType.DESCENDING;
    }

    private boolean takesSpots() {
        return infraction == null || infraction.incrementsSpot();
    }

    private void resetVehicle() {
        uuid = UUID.randomUUID().toString();
        flow = EnforcementFlow.UNKNOWN;
        numberSpots = 1;
        infraction = null;
        vehicle = null;
        ticket = null;
        streetLayoutLocation = null;
        geoLocation = null;
        portNumber = "";
        observations = "";
        internalObservations = "";
        vehicleSituations = null;
        infractionAmount = 0;
        numberInfractionsVehicle = 0;
        amountInfractionsVehicle = 0;
        infractionNumber = 0;
        removalId = 0;
    }

    public String getUUID() {
        return uuid;
    }

    public EnforcementStep getStep() {
        return step;
    }

    public void setStep(EnforcementStep step) {
        this.step = step;
    }

    public EnforcementFlow getFlow() {
        return flow;
    }

    public void setFlow(EnforcementFlow flow) {
        this.flow = flow;
    }

    public Witness getWitness() {
        return witness;
    }

    public void setWitness(Witness witness) {
        this.witness = witness;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public Zone getZone() {
        return zone;
    }

    public void setZone(Zone zone) {
        this.zone = zone;
    }

    public Street getStreet() {
        return street;
    }

    public void setStreet(Street street) {
        this.street = street;
    }

    public ParkingMeterState getParkingMeterState() {
        return parkingMeterState;
    }

    public void setParkingMeterState(ParkingMeterState parkingMeterState) {
        this.parkingMeterState = parkingMeterState;
    }

    public int getStartStreetId() {
        return startStreetId;
    }

    public void setStartStreetId(int startStreetId) {
        this.startStreetId = startStreetId;
    }

    /**
     * @return 1 ascending, 2 descending (StreetSectionEnforcementNumberingType), 0 before it is
     * chosen.
     */
    public int getStreetNumbering() {
        return streetNumbering;
    }

    public void setStreetNumbering(int streetNumbering) {
        this.streetNumbering = streetNumbering;
    }

    public int getCurrentSpot() {
        return currentSpot;
    }

    public void setCurrentSpot(int currentSpot) {
        this.currentSpot = currentSpot;
    }

    public void setNumberSpots(int numberSpots) {
        this.numberSpots = numberSpots;
    }

    public Infraction getInfraction() {
        return infraction;
    }

    public void setInfraction(Infraction infraction) {
        this.infraction = infraction;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public StreetLayoutLocation getStreetLayoutLocation() {
        return streetLayoutLocation;
    }

    public void setStreetLayoutLocation(StreetLayoutLocation streetLayoutLocation) {
        this.streetLayoutLocation = streetLayoutLocation;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getPortNumber() {
        return portNumber;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public String getInternalObservations() {
        return internalObservations;
    }

    public void setInternalObservations(String internalObservations) {
        this.internalObservations = internalObservations;
    }

    public List<VehicleSituationCard> getVehicleSituations() {
        return vehicleSituations;
    }

    public void setVehicleSituations(List<VehicleSituationCard> vehicleSituations) {
        this.vehicleSituations = vehicleSituations;
    }

    public double getInfractionAmount() {
        return infractionAmount;
    }

    public void setInfractionAmount(double infractionAmount) {
        this.infractionAmount = infractionAmount;
    }

    public int getNumberInfractionsVehicle() {
        return numberInfractionsVehicle;
    }

    public void setNumberInfractionsVehicle(int numberInfractionsVehicle) {
        this.numberInfractionsVehicle = numberInfractionsVehicle;
    }

    public double getAmountInfractionsVehicle() {
        return amountInfractionsVehicle;
    }

    public void setAmountInfractionsVehicle(double amountInfractionsVehicle) {
        this.amountInfractionsVehicle = amountInfractionsVehicle;
    }

    public int getInfractionNumber() {
        return infractionNumber;
    }

    public void setInfractionNumber(int infractionNumber) {
        this.infractionNumber = infractionNumber;
    }

    public int getRemovalId() {
        return removalId;
    }

    public void setRemovalId(int removalId) {
        this.removalId = removalId;
    }
}
