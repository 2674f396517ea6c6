// Stand-in for the IronSource SDK's placement: the SDK is not served.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int placementId;
    private final String placementName;

    public Placement(int placementId, String placementName) {
        this.placementId = placementId;
        this.placementName = placementName;
    }

    public int getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }
}
