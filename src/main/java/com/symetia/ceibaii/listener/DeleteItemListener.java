/*
 * Callback that reports the position of an item to delete.
 */
package com.symetia.ceibaii.listener;

public interface DeleteItemListener {
    void onDeleteItem(int deletePosition);
}
