package com.valnefen.view.page.common.wheel;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	
    /** Gets items count */
    int getItemsCount();
    
    /**
     * Gets a string for an item
     * @param index the item index
     * @return the string for item text
     */
    String getItem(int index);
    
    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
