/*
 * Pairs a parking state id with its name and maps that id onto the State enum.
 */
package com.seldavan.sdk.iparque.models.parking;

public class ParkingStateACO {

    private int id;
    private String name;

    public ParkingStateACO(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Looks the id up on every call. An id outside 1 to 4, for example 5, yields null rather than
     * an exception.
     */
    public State getState(){
        return State.getState(this.id);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public enum State {

        ACTIVE(1),
        ENDED(2),
        STOPPED(3),
        CANCELED(4);

        private final int mCode;

        State(int code ) {
            mCode = code;
        }

        public int getCode(){
            return mCode;
        }

        /**
         * Scans the four constants in order, and values() returns a fresh array on each call.
         */
        public static State getState(int code){
            for(State s : State.values()){
                if(s.getCode() == code)
                    return s;
            }
            return null;
        }
    }
}
