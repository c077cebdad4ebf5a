package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK's GeocodeResult (address to point). The app never asks for a
 * forward geocode, so this stand-in never makes one.
 */
public class GeocodeResult {
}
