/*
 * Mutable name paired with a list of LevelTag slots; the list is kept as passed, with no copy or
 * null check.
 */
package com.cybero.sns.android.model;

import java.util.List;

public class ItemGroup {

    private String name;
    private List<LevelTag> slots;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlots(List<LevelTag> slots) {
        this.slots = slots;
    }

    public List<LevelTag> getSlots() {
        return slots;
    }

}
