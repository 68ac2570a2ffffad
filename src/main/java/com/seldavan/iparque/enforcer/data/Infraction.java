/*
 * Describes one infraction and the rules that go with it: which values must be requested (license
 * plate, pictures, ticket fields and others), picture and print-copy counts, vehicle block or
 * removal settings, a severity code, and the zones and supervisors it is limited to. Instances
 * come only from the nested InfractionBuilder, whose setters each store one value and return the
 * builder for chaining; createInfraction then copies every builder field into a new object that
 * offers only getters. Most settings are int flags, read either raw or as booleans that are true
 * only for the value 1.
 */
package com.seldavan.iparque.enforcer.data;

import android.location.Location;

import java.util.List;

public class Infraction {

    /**
     * Text id, kept apart from the int infractionTypeId below; both are copied unchanged from the
     * builder.
     */
    private String id;
    private int infractionTypeId;
    private String name;
    /**
     * Ordering value passed through unchanged; getOrder returns it as set, or 0 if the builder
     * never set it.
     */
    private int order;

    /**
     * The b-prefixed ints are flags: the boolean accessors below treat exactly 1 as true, and any
     * other value, including the default 0 and values such as 2 or -1, as false.
     */
    private int bInfraction;
    private int bNumberSpots;
    private int bTicketId;
    private int bLicensePlate;
    private int bObservations;
    private int bInternalObservations;
    private int bIncrementsSpot;
    private int bPictures;
    private int bNumberPictures;
    /**
     * A count, not a flag: getNumberPictures reads it back raw, while bNumberPictures is the
     * separate flag tested by getNumberPicturesRequired.
     */
    private int numberPictures;
    private int bStreetLayoutLocation;
    private int bTicketAmount;

    private int bCarCategory;
    private int bCarType;
    private int bTicketNumber;
    private int bCanIssueAgain;

    private int bTicket;

    /**
     * Plain counts passed through unchanged; a builder that never sets them leaves 0.
     */
    private int numberPrintCopies;
    private int noticeTicketPhotosNumber;

    /**
     * Both lists are stored by reference, so the builder, every Infraction it creates and any
     * caller holding the list all see the same list object; each is null if never set.
     */
    private List<Integer> zonesThatCanBeIssued;
    private List<String> supervisorsThatCanIssue;

    /**
     * Kept by reference in the same way as the lists, so one Location object may be shared by
     * several instances.
     */
    private Location location;

    /**
     * Block and removal settings are ints read back raw, with no boolean form in this class.
     */
    private int shouldBlockVehicle;
    private int shouldRemoveVehicle;

    private String severityCode;

    /**
     * Mutable builder: each setter overwrites one field and returns this so calls can be chained,
     * and unset fields stay at 0 or null. Because createInfraction snapshots the current values,
     * one builder can produce several Infractions, each reflecting the setters called before it.
     */
    static public class InfractionBuilder {
        private String mId;
        private int mInfractionTypeId;
        private String mName;
        private int mOrder;

        private int mBInfraction;
        private int mBNumberSpots;
        private int mBTicketId;
        private int mBLicensePlate;
        private int mBObservations;
        private int mBInternalObservations;
        private int mBIncrementsSpot;
        private int mBPictures;
        private int mBNumberPictures;
        private int mNumberPictures;
        private int mBStreetLayoutLocation;
        private int mBTicketAmount;

        private int mBCarCategory;
        private int mBCarType;
        private int mBTicketNumber;
        private int mBCanIssueAgain;

        private int mBTicket;

        private int mNumberPrintCopies;
        private int mNoticeTicketPhotosNumber;

        private List<Integer> mZonesThatCanBeIssued;
        private List<String> mSupervisorsThatCanIssue;

        private Location mLocation;

        private int mShouldBlockVehicle;
        private int mShouldRemoveVehicle;
        private String mSeverityCode;

        /**
         * Hands the builder to the private constructor, the only way to get an Infraction. Calling
         * it again after more setters yields a separate object with the new values, while earlier
         * objects keep theirs, except that list and Location references stay shared.
         */
        public Infraction createInfraction() {
            return new Infraction(this);
        }

        /**
         * Sets the flag that allowsInternalObservations tests; pass 1 to enable it.
         */
        public InfractionBuilder allowInternalObservations(int allowInternalObservations) {
            mBInternalObservations = allowInternalObservations;
            return this;
        }

        public InfractionBuilder canIssueAgain(int canIssueAgain) {
            mBCanIssueAgain = canIssueAgain;
            return this;
        }

        public InfractionBuilder id(String id) {
            mId = id;
            return this;
        }

        public InfractionBuilder incrementsSpot(int incrementsSpot) {
            mBIncrementsSpot = incrementsSpot;
            return this;
        }

        public InfractionBuilder location(Location location) {
            mLocation = location;
            return this;
        }

        public InfractionBuilder infractionTypeId(int infractionTypeId) {
            mInfractionTypeId = infractionTypeId;
            return this;
        }

        /**
         * Sets the raw flag read back by getBooleanInfraction; no boolean form exists for it.
         */
        public InfractionBuilder isInfraction(int isInfraction) {
            mBInfraction = isInfraction;
            return this;
        }

        public InfractionBuilder name(String name) {
            mName = name;
            return this;
        }

        public InfractionBuilder noticeTicketPhotosNumber(int noticeTicketPhotosNumber) {
            mNoticeTicketPhotosNumber = noticeTicketPhotosNumber;
            return this;
        }

        /**
         * Sets the picture count itself; requestNumberPictures sets the separate flag.
         */
        public InfractionBuilder numberPictures(int numberPictures) {
            mNumberPictures = numberPictures;
            return this;
        }

        public InfractionBuilder numberPrintCopies(int numberPrintCopies) {
            mNumberPrintCopies = numberPrintCopies;
            return this;
        }

        public InfractionBuilder order(int order) {
            mOrder = order;
            return this;
        }

        public InfractionBuilder requestCarCategory(int requestCarCategory) {
            mBCarCategory = requestCarCategory;
            return this;
        }

        public InfractionBuilder requestCarType(int requestCarType) {
            mBCarType = requestCarType;
            return this;
        }

        public InfractionBuilder requestLicensePlate(int requestLicensePlate) {
            mBLicensePlate = requestLicensePlate;
            return this;
        }

        /**
         * Only 1 makes getNumberPicturesRequired return true.
         */
        public InfractionBuilder requestNumberPictures(int requestNumberPictures) {
            mBNumberPictures = requestNumberPictures;
            return this;
        }

        public InfractionBuilder requestNumberSpots(int requestNumberSpots) {
            mBNumberSpots = requestNumberSpots;
            return this;
        }

        public InfractionBuilder requestObservations(int requestObservations) {
            mBObservations = requestObservations;
            return this;
        }

        /**
         * Only 1 makes getPicturesRequired return true; other values read as not required.
         */
        public InfractionBuilder requestPictures(int requestPictures) {
            mBPictures = requestPictures;
            return this;
        }

        public InfractionBuilder requestStreetLayoutLocation(int requestStreetLayoutLocation) {
            mBStreetLayoutLocation = requestStreetLayoutLocation;
            return this;
        }

        public InfractionBuilder requestTicket(int requestTicket) {
            mBTicket = requestTicket;
            return this;
        }

        public InfractionBuilder requestTicketAmount(int requestTicketAmount) {
            mBTicketAmount = requestTicketAmount;
            return this;
        }

        public InfractionBuilder requestTicketId(int requestTicketId) {
            mBTicketId = requestTicketId;
            return this;
        }

        public InfractionBuilder requestTicketNumber(int requestTicketNumber) {
            mBTicketNumber = requestTicketNumber;
            return this;
        }

        public InfractionBuilder shouldBlockVehicle(int shouldBlockVehicle) {
            mShouldBlockVehicle = shouldBlockVehicle;
            return this;
        }

        public InfractionBuilder shouldRemoveVehicle(int shouldRemoveVehicle) {
            mShouldRemoveVehicle = shouldRemoveVehicle;
            return this;
        }

        public InfractionBuilder supervisorsThatCanIssue(List<String> supervisorsThatCanIssue) {
            mSupervisorsThatCanIssue = supervisorsThatCanIssue;
            return this;
        }

        public InfractionBuilder zonesThatCanBeIssued(List<Integer> zonesThatCanBeIssued) {
            mZonesThatCanBeIssued = zonesThatCanBeIssued;
            return this;
        }

        public InfractionBuilder severityCode(String severityCode) {
            mSeverityCode = severityCode;
            return this;
        }
    }

    /**
     * Copies each builder field one to one; the builder keeps its own values, so later changes to
     * its primitive fields do not reach this instance.
     */
    private Infraction(InfractionBuilder builder) {
        id = builder.mId;
        infractionTypeId = builder.mInfractionTypeId;
        name = builder.mName;
        order = builder.mOrder;

        bInfraction = builder.mBInfraction;
        bNumberSpots = builder.mBNumberSpots;
        bTicketId = builder.mBTicketId;
        bLicensePlate = builder.mBLicensePlate;
        bObservations = builder.mBObservations;
        bInternalObservations = builder.mBInternalObservations;
        bIncrementsSpot = builder.mBIncrementsSpot;
        bPictures = builder.mBPictures;
        bNumberPictures = builder.mBNumberPictures;
        numberPictures = builder.mNumberPictures;
        bStreetLayoutLocation = builder.mBStreetLayoutLocation;
        bTicketAmount = builder.mBTicketAmount;

        bCarCategory = builder.mBCarCategory;
        bCarType = builder.mBCarType;
        bTicketNumber = builder.mBTicketNumber;
        bCanIssueAgain = builder.mBCanIssueAgain;

        bTicket = builder.mBTicket;

        numberPrintCopies = builder.mNumberPrintCopies;
        noticeTicketPhotosNumber = builder.mNoticeTicketPhotosNumber;

        zonesThatCanBeIssued = builder.mZonesThatCanBeIssued;
        supervisorsThatCanIssue = builder.mSupervisorsThatCanIssue;

        location = builder.mLocation;

        shouldBlockVehicle = builder.mShouldBlockVehicle;
        shouldRemoveVehicle = builder.mShouldRemoveVehicle;

        severityCode = builder.mSeverityCode;
    }

    /**
     * True only for 1: a builder given 1 enables it, while 0, 2 or an unset flag all give false.
     */
    public boolean allowsInternalObservations() {
        return bInternalObservations == 1;
    }

    /**
     * The getBoolean accessors return the stored int unchanged, so callers see 2 or -1 as given
     * rather than a normalised true or false.
     */
    public int getBooleanCanIssueAgain() {
        return bCanIssueAgain;
    }

    public int getBooleanCarCategory() {
        return bCarCategory;
    }

    public int getBooleanCarType() {
        return bCarType;
    }

    public int getBooleanIncrementsSpot() {
        return bIncrementsSpot;
    }

    public int getBooleanInfraction() {
        return bInfraction;
    }

    public int getBooleanLicensePlate() {
        return bLicensePlate;
    }

    public int getBooleanNumberSpots() {
        return bNumberSpots;
    }

    public int getBooleanObservations() {
        return bObservations;
    }

    public int getBooleanStreetLayoutLocation() {
        return bStreetLayoutLocation;
    }

    public int getBooleanTicket() {
        return bTicket;
    }

    public int getBooleanTicketAmount() {
        return bTicketAmount;
    }

    public int getBooleanTicketId() {
        return bTicketId;
    }

    public int getBooleanTicketNumber() {
        return bTicketNumber;
    }

    public String getId() {
        return id;
    }

    public int getInfractionType() {
        return infractionTypeId;
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getNoticeTicketPhotosNumber() {
        return noticeTicketPhotosNumber;
    }

    public int getNumberPictures() {
        return numberPictures;
    }

    /**
     * Tests the flag bNumberPictures, not the numberPictures count, so with the flag at 1 and the
     * count at 0 this is still true.
     */
    public boolean getNumberPicturesRequired() {
        return bNumberPictures == 1;
    }

    public int getNumberPrintCopies() {
        return numberPrintCopies;
    }

    public int getOrder() {
        return order;
    }

    public boolean getPicturesRequired() {
        return bPictures == 1;
    }

    public String getSeverityCode() {
        return severityCode;
    }

    public int getShouldBlockVehicle() {
        return shouldBlockVehicle;
    }

    public int getShouldRemoveVehicle() {
        return shouldRemoveVehicle;
    }

    public List<String> getSupervisorsThatCanIssue() {
        return supervisorsThatCanIssue;
    }

    public List<Integer> getZonesThatCanBeIssued() {
        return zonesThatCanBeIssued;
    }

    /**
     * Boolean view of the same int that getBooleanIncrementsSpot returns raw.
     */
    public boolean incrementsSpot() {
        return bIncrementsSpot == 1;
    }

    /**
     * This and the requires methods below each compare one flag to 1. The flags for canIssueAgain,
     * license plate, number of spots, observations, ticket id and infraction have only raw int
     * getters.
     */
    public boolean requiresCarCategory() {
        return bCarCategory == 1;
    }

    public boolean requiresCarType() {
        return bCarType == 1;
    }

    public boolean requiresStreetLayoutLocation() {
        return bStreetLayoutLocation == 1;
    }

    public boolean requiresTicket() {
        return bTicket == 1;
    }

    public boolean requiresTicketAmount() {
        return bTicketAmount == 1;
    }

    public boolean requiresTicketNumber() {
        return bTicketNumber == 1;
    }

    /**
     * Renders the name only, so it returns null when the builder never set a name.
     */
    @Override
    public String toString() {
        return name;
    }
}
