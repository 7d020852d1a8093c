package com.prisario.photoeditor.entity;

/**
 * One keyword of the template search history; equal when the keywords are.
 */
public class SearchHistory {
    private String keyword;

    public SearchHistory(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchHistory && keyword.equals(((SearchHistory) o).keyword);
    }

    @Override
    public int hashCode() {
        return keyword.hashCode();
    }
}
