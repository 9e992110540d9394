/*
 * Callback that passes an index for a time update.
 */
package com.symetia.ceibaii.listener;

public interface OnUpdateTimeListener {
    void onUpdateTime(int index);
}
