/*
 * One place from a nearby search, mapped from JSON by field name, including place_id. getPlaceType
 * maps its type tags onto the app's place types.
 */
package au.com.privavik.helpme.model;

import au.com.privavik.helpme.config.Constants;

import java.io.Serializable;
import java.util.List;

public class NearbySearchResult implements Serializable {
    public String name;
    public String vicinity;
    public List<String> types;
    public ResultGeometry geometry;
    public String place_id;

    public NearbySearchResult() {
    }

    /**
     * Returns the first PlaceType, in enum declaration order, whose parameter string appears in
     * types. It falls back to POLICE when no tag matches.
     */
    public Constants.PlaceType getPlaceType() {
        for (Constants.PlaceType placeType : Constants.PlaceType.values()) {
            if (types.contains(placeType.getParamTypeString())) {
                return placeType;
            }
        }

        return Constants.PlaceType.POLICE;
    }

    public static class ResultGeometry implements Serializable {
        public ResultLocation location;

        public ResultGeometry() {
        }
    }

    public static class ResultLocation implements Serializable {
        public double lat;
        public double lng;

        public ResultLocation() {
        }
    }
}
