package com.zendezo.lezginka;

/**
 * An item shown in the demo ListView.
 */
public interface DemoListViewItem {

    String getTitle();

    /**
     * Alternative text for the item, meant for use when isEnabled returns false.
     */
    String getDisabledText();

    boolean isEnabled();
}
