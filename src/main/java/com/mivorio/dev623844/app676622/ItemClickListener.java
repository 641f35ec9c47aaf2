/*
 * Reports a tapped grid cell's adapter position to the screen that owns it.
 */
package com.mivorio.dev623844.app676622;

public interface ItemClickListener {
    void onItemClick(int position);
}
