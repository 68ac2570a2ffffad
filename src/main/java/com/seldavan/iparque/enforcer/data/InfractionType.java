package com.seldavan.iparque.enforcer.data;

/**
 * Type of infraction (tipo_situacao table). The type id also tells what kind of notice an
 * infraction of that type issues, see {@link Type}.
 */
public class InfractionType {

    /**
     * Kind of notice issued for an infraction type. The ids are the tipo_situacao ids: 1 is a
     * plain infraction, 2 a vehicle presence record, 3 an abandoned vehicle and 4 an official
     * report. Any other id is handled as a plain infraction.
     */
    public enum Type {
        INFRACTION(1),
        VEHICLE_PRESENCE_RECORD(2),
        ABANDONED_VEHICLE(3),
        OFFICIAL_REPORT(4);

        private final int id;

        Type(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    private int id;
    private String name;

    public InfractionType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Returns the kind of notice of the given infraction type id; INFRACTION when it is not one of
     * the known ids.
     */
    public static Type getTypeOf(int infractionTypeId) {
        for (Type type : Type.values()) {
            if (type.getId() == infractionTypeId) {
                return type;
            }
        }
        return Type.INFRACTION;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
