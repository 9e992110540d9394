/*
 * Holds permission name strings in a nested permission class, mirroring the manifest's declared
 * permissions.
 */
package com.symetia.ceibaii;

public final class Manifest
{
  public static final class permission
  {
    public static final String C2D_MESSAGE = "com.test.ceibaii.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.example.rmmapdemo.permission.MAPS_RECEIVE";
  }
}
