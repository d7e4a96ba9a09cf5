// Stand-in for the AMap search SDK (not served by a registry): the result of an address-to-point search
// (the app never starts one; it only implements the listener method that receives it).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
