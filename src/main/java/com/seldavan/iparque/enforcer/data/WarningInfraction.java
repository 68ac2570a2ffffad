/*
 * Infraction details: id, type, name, description, code, violated norm and amount, all set by the
 * constructor and exposed through getters only.
 */
package com.seldavan.iparque.enforcer.data;

public class WarningInfraction {
    private String id;
    private String infractionType;
    private String infraction;
    private String description;
    private String code;
    private String violatedNorm;
    private double amount;

    /**
     * The type argument is stored as infractionType, and the infraction argument becomes the value
     * that getName returns.
     */
    public WarningInfraction(String id, String type, String infraction, String description, String code, String violatedNorm, double amount) {
        this.id = id;
        this.infractionType = type;
        this.infraction = infraction;
        this.description = description;
        this.code = code;
        this.violatedNorm = violatedNorm;
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the infraction field, so the name and the infraction are the same value.
     */
    public String getName() {
        return infraction;
    }

    public String getType() {
        return infractionType;
    }

    public String getViolatedNorm() {
        return violatedNorm;
    }
}
