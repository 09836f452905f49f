/*
 * Stand-in for the persistentsearch library's suggestion menu: the items under the search bar.
 */
package com.wanderingcan.persistentsearch;

import java.util.ArrayList;

public class SearchMenu {
    private final ArrayList<SearchMenuItem> items = new ArrayList<SearchMenuItem>();

    public void clearItems() {
        items.clear();
    }
}
