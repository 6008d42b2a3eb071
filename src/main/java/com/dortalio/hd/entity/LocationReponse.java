/*
 * Response whose result payload is a Location; the status and message setters come from
 * BaseResponse.
 */
package com.dortalio.hd.entity;

import com.dortalio.hd.myentity.Location;

public class LocationReponse extends BaseResponse {

    private Location result;

    public Location getResult() {
        return result;
    }

    public void setResult(Location result) {
        this.result = result;
    }
}
