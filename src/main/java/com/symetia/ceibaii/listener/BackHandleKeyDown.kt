/*
 * Declares a single no-argument callback whose effect each implementer defines.
 */
package com.symetia.ceibaii.listener

interface BackHandleKeyDown {
    fun onKeyDownByFragment()
}
