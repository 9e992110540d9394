package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' Polyline (the Maps SDK draws through Google Play services, which is
 * absent here): a line the map keeps and draws while it is visible. Each change calls the map's
 * redraw; a removed line is dropped by the map.
 */
public final class Polyline {

    private final List<LatLng> points;
    private final float width;
    private final int color;
    private volatile boolean visible = true;
    private volatile boolean removed;
    private final Runnable onChange;

    /** Made by the map's addPolyline, which passes its redraw as onChange. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        this.points = new ArrayList<LatLng>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.onChange = onChange;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
