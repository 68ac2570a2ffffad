/*
 * One piece of street geometry of a given type, held in one of two forms chosen by the
 * constructor: a list of GPS points, or a pair of path strings.
 */
package com.seldavan.sdk.iparque.models.location;

import com.seldavan.sdk.iparque.models.IACO;

import java.util.List;

public class MapStreetLocationACO implements IACO {

    private String originalsPath;

    private List<GpsLocationACO> points;

    private String path;

    private MapStreetLocationTypeACO type;

    /**
     * Point form: path and originalsPath stay null, so readers must check which form they got
     * before using getPath or getPoints.
     */
    public MapStreetLocationACO(MapStreetLocationTypeACO type, List<GpsLocationACO> points) {
        this.type = type;
        this.points = points;
    }

    /**
     * Path form: points stays null here, the mirror of the point constructor.
     */
    public MapStreetLocationACO(MapStreetLocationTypeACO type, String path, String originalsPath) {
        this.type = type;
        this.path = path;
        this.originalsPath = originalsPath;
    }

    public String getOriginalsPath() {
        return originalsPath;
    }

    public String getPath() {
        return path;
    }

    public List<GpsLocationACO> getPoints() {
        return points;
    }

    public MapStreetLocationTypeACO getType() {
        return type;
    }

}
