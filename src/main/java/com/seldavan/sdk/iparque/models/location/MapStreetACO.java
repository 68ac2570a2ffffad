/*
 * Immutable street for map display: id, name, owning MapZoneACO, a list of MapStreetLocationACO
 * geometries and a colour. Following street to zone to exploration lets a caller go from a street
 * up to its exploration's coordinates and timezone.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapStreetACO implements IACO {

    /**
     * Gson reads and writes this field under the JSON key "colour", while Java code uses color.
     */
    @SerializedName("colour")
    private String color;

    private int id;

    private List<MapStreetLocationACO> locations;

    private String name;

    private MapZoneACO zone;


    public MapStreetACO(int id, String name, MapZoneACO zone, List<MapStreetLocationACO> locations, String color) {
        this.id = id;
        this.name = name;
        this.zone = zone;
        this.locations = locations;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public List<MapStreetLocationACO> getLocations() {
        return locations;
    }

    public String getName() {
        return name;
    }

    public MapZoneACO getZone() {
        return zone;
    }

}
