package com.wellaren.model;

/**
 * One row of the statistics card.
 */
public final class ForumStatRow {
    public String label;
    public String value;
}
