package com.symetia.ceibaii.version

/**
 * Flavor "moss_cms_v2": nothing in the code sets its switches apart, so it keeps every switch of the Google
 * standard flavor.
 */
class VersionMossCms_v2 : IVersion by VersionGoogleStandard()
