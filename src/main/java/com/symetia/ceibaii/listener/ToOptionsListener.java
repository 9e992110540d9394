package com.symetia.ceibaii.listener;

/**
 * Switches the main screen to one of the bottom tabs (Constant.OPTIONS_*).
 */
public interface ToOptionsListener {
    void toOptions(int options);
}
