/*
 * Wraps the parsed nearby-place results. limitResultCount trims them, so limit 5 on 20 results
 * keeps indices 0 to 4 as a subList view.
 */
package au.com.privavik.helpme.model;

import java.io.Serializable;
import java.util.List;

public class NearbySearchResponse implements Serializable {
    public List<NearbySearchResult>  results;

    public NearbySearchResponse() {
    }

    public void limitResultCount(int maxAllowedCount) {
        if (maxAllowedCount < results.size()) {
            results = results.subList(0, maxAllowedCount);
        }
    }
}
