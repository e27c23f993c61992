/*
 * A callback taking the index of the item that was clicked.
 */
package com.mivorio.dev680484.app770773;

public interface ItemClickListener {
    void onItemClick(int index);
}
