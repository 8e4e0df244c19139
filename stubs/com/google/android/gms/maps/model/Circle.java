/* Stand-in for Google Maps' Circle (see SupportMapFragment): the marker list draws no circles. */
package com.google.android.gms.maps.model;

public final class Circle {
}
