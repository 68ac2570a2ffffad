package com.seldavan.iparque.enforcer.data;

/**
 * The entity (concession) the device is activated for: the id sent with every call and its name.
 */
public class Entity {
    private int id;
    private String name;

    public Entity(int id, String name) {
        this.id = id;
        this.name = name;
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
