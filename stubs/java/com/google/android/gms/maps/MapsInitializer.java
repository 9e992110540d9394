package com.google.android.gms.maps;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Maps' MapsInitializer (the Maps SDK draws through Google Play services,
 * which is absent here). The real one loads the map renderer from Play services; the stand-in
 * map draws itself, so there is nothing to load and it reports success (0).
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        Log.i("MapsInitializer", "plain stand-in map, no renderer to load");
        return 0;
    }
}
