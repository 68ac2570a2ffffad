package com.seldavan.iparque.enforcer.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of a licence plate check: what the server knows about the vehicle (a ticket, a permit,
 * an infraction, an alert...), with its label and value pairs and its action buttons. Data and
 * buttons start empty, the message null. The colour is a "#RRGGBB" text and the icon a drawable
 * resource id.
 */
public class VehicleSituationCard {
    private String color;
    private String title;
    private VehicleSituationCardType type = VehicleSituationCardType.UNKNOWN;
    private int icon;
    private String message;
    private List<CardData> data = new ArrayList<>();
    private List<VehicleSituationCardActionButton> buttons = new ArrayList<>();

    public void addButton(VehicleSituationCardActionButton button) {
        this.buttons.add(button);
    }

    public void addData(CardData cardData) {
        this.data.add(cardData);
    }

    public List<VehicleSituationCardActionButton> getButtons() {
        return buttons;
    }

    public String getColor() {
        return color;
    }

    public List<CardData> getData() {
        return data;
    }

    public int getIcon() {
        return icon;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public VehicleSituationCardType getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(VehicleSituationCardType type) {
        this.type = type;
    }
}
