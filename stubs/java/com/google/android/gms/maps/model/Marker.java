package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (the Maps SDK draws through Google Play services, which is
 * absent here): a marker the map keeps and draws. Each change calls the map's redraw; a removed
 * marker is dropped by the map.
 */
public final class Marker {

    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile float zIndex;
    private final float anchorU;
    private final float anchorV;
    private volatile String title;
    private final String snippet;
    private volatile boolean removed;
    private final Runnable onChange;

    /** Made by the map's addMarker, which passes its redraw as onChange. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.zIndex = options.getZIndex();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        onChange.run();
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
