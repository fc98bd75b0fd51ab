package com.brabeza.calendar;

/**
 * A link found in a text: its position, its text and its target.
 */
class Link {

    final int start, end;
    final String content, path;

    Link(int start, int end, String content, String path) {
        this.start = start;
        this.end = end;
        this.content = content;
        this.path = path;
    }
}
