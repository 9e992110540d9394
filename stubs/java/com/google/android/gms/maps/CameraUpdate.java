package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Stand-in for Google Maps' CameraUpdate (the Maps SDK draws through Google Play services, which
 * is absent here): a camera move made by {@link CameraUpdateFactory}, applied by
 * {@link GoogleMap#animateCamera}.
 */
public final class CameraUpdate {

    /** The new position, or null to keep the target and take only the zoom. */
    final CameraPosition position;
    final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition current) {
        return position != null ? position : new CameraPosition(current.target, zoom);
    }
}
