/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager (not served here): a vertical list,
 * optionally stacked from the end, that tells which rows its RecyclerView shows.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private boolean stackFromEnd;

    public LinearLayoutManager(Context context) {
    }

    public boolean getStackFromEnd() {
        return stackFromEnd;
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.findVisiblePosition(true);
    }

    public int findLastVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.findVisiblePosition(false);
    }
}
