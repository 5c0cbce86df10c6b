/*
 * A page of results from a paginated API; getResults gives its items.
 */
package com.sydato.models;

import java.util.List;

public class PaginatedResponse<T> {
    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
