package com.brabeza;

import java.util.ArrayList;
import java.util.List;

/**
 * The predecessor links of a task (field 9).
 */
public class ChildList {
    private final List<ChildLink> links = new ArrayList<ChildLink>();

    public void add(Item item) {
        links.add(new ChildLink(item));
    }

    public List<ChildLink> getLinks() {
        return links;
    }
}
