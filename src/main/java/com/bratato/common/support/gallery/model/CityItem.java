/*
 * Immutable named item; toString returns the name, so widgets that show toString display it
 * directly.
 */
package com.bratato.common.support.gallery.model;

/**
 * 城市选择器的一项
 */
public class CityItem {

    private final String name;

    public CityItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
