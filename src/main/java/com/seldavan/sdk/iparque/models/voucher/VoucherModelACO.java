/*
 * Holds one voucher's data as a read-only object behind the IACO interface: its id, an entity id,
 * a merchant id, a type id, name, description and message texts, a float value and a color string.
 * The full constructor sets all nine fields at once. No setters exist, so afterwards only
 * subclasses or classes in this package can change the protected fields.
 */
package com.seldavan.sdk.iparque.models.voucher;

import com.seldavan.sdk.iparque.models.IACO;

public class VoucherModelACO implements IACO {
    protected int id;
    protected int entityId;
    protected int merchantId;
    protected int typeId;
    protected String name;
    protected String description;
    protected String message;
    protected float value;
    protected String color;

    /**
     * Leaves every field at its default: 0 for the ids, 0.0 for value and null for the strings.
     */
    public VoucherModelACO() {
    }

    public VoucherModelACO(int id, int entityId, int merchantId, int typeId, String name, String description, String message, float value, String color) {
        this.id = id;
        this.entityId = entityId;
        this.merchantId = merchantId;
        this.typeId = typeId;
        this.name = name;
        this.description = description;
        this.message = message;
        this.value = value;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getId() {
        return id;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public float getValue() {
        return value;
    }
}
