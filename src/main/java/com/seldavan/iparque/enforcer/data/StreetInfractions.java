/*
 * Pairs a Street with an infraction count, built through StreetInfractionsBuilder and read-only
 * once created.
 */
package com.seldavan.iparque.enforcer.data;

public class StreetInfractions {
    private Street mStreet;
    private int mNumberInfractions;

    private StreetInfractions(StreetInfractionsBuilder streetInfractionsBuilder) {
        mStreet = streetInfractionsBuilder.mStreet;
        mNumberInfractions = streetInfractionsBuilder.mNumberInfractions;
    }

    public int getNumberInfractions() {
        return mNumberInfractions;
    }

    public Street getStreet() {
        return mStreet;
    }

    public static class StreetInfractionsBuilder {
        /**
         * Public, unlike the other builder field, so callers can set the street directly as well
         * as through street().
         */
        public Street mStreet;
        private int mNumberInfractions;

        public StreetInfractionsBuilder() {
        }

        /**
         * Copies the builder's current values, so an unset street stays null and an unset count is
         * 0.
         */
        public StreetInfractions createStreetInfractions() {
            return new StreetInfractions(this);
        }

        public StreetInfractionsBuilder numberInfractions(int numberInfractions) {
            this.mNumberInfractions = numberInfractions;
            return this;
        }

        public StreetInfractionsBuilder street(Street street) {
            this.mStreet = street;
            return this;
        }
    }
}
