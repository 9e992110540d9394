package com.symetia.ceibaii.version

/**
 * Flavor "ifleet": nothing in the code sets its switches apart, so it keeps every switch of the Google
 * standard flavor.
 */
class VersionIFleet : IVersion by VersionGoogleStandard()
