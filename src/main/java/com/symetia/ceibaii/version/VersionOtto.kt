package com.symetia.ceibaii.version

/**
 * Flavor "otto": nothing in the code sets its switches apart, so it keeps every switch of the Google
 * standard flavor.
 */
class VersionOtto : IVersion by VersionGoogleStandard()
