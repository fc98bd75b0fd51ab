package com.brabeza;

/**
 * A document or web page a task refers to (its hyperlink).
 */
public class Dependency {
    private final String link;

    public Dependency(String link) {
        this.link = link;
    }

    public boolean hasLink() {
        return link != null && link.length() > 0;
    }

    public String getLink() {
        return link;
    }
}
