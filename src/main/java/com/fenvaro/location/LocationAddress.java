/*
 * Carries a location fix together with its geocoded address and the best area name taken from that
 * address.
 */
package com.fenvaro.location;

import android.location.Address;
import android.location.Location;

public class LocationAddress {
   public Address address;
   public Location mLocation;
   /**
    * LocationGetter.create fills this with the sub-locality, or with the locality when no
    * sub-locality exists.
    */
   public String subLocality;

   public LocationAddress(Location mLocation) {
      this.mLocation = mLocation;
   }

   public Location getLocation() {
      return this.mLocation;
   }

   public Address getAddress() {
      return this.address;
   }

   public void setAddress(Address address) {
      this.address = address;
   }

   public void setSubLocality(String subLocality) {
      this.subLocality = subLocality;
   }
}
