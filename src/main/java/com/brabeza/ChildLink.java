package com.brabeza;

/**
 * One predecessor link of a task.
 */
public class ChildLink {
    private final Item item;

    public ChildLink(Item item) {
        this.item = item;
    }

    /**
     * @return the linked task
     */
    public Item getItem() {
        return item;
    }
}
