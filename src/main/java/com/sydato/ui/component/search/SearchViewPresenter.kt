package com.sydato.ui.component.search

class SearchViewPresenter {
    /**
     * Hears what the user does in a search view.
     */
    interface SearchListener {
        fun onBack()
        fun onClear()
        fun onQueryChanged(newQuery: String)
        fun onQuerySubmitted(newQuery: String)
    }
}
