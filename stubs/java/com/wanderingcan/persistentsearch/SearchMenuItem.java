/*
 * Stand-in for the persistentsearch library's SearchMenuItem: one suggestion under the search bar.
 */
package com.wanderingcan.persistentsearch;

public class SearchMenuItem {
    private final String title;

    public SearchMenuItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
