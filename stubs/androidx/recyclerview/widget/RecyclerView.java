/*
 * Stand-in for androidx.recyclerview's RecyclerView, which no registry here serves. A small list
 * view: one child per item, created and bound by the adapter, stacked vertically and scrolled for
 * real; scroll listeners hear every scroll. No recycling, animations or other layouts.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int pendingPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Null throws here because the adapter is dereferenced at once, whereas the library's
     * RecyclerView accepts null to detach it; every item view is also created and bound right away
     * instead of on the next layout pass.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        itemsReset();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Null throws here, unlike the library, where null detaches the layout manager.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    /**
     * Jumps within one layout pass, like scrollToPosition, where the library animates the scroll
     * over time.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollToY(getScrollY() + y);
    }

    private void scrollToY(int y) {
        int last = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom();
        int dy = Math.max(0, Math.min(y, last + getPaddingBottom() - getHeight())) - getScrollY();
        if (dy != 0) {
            scrollTo(0, getScrollY() + dy);
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, 0, dy);
            }
        }
    }

    int findVisiblePosition(boolean first) {
        int top = getScrollY() + getPaddingTop(), bottom = getScrollY() + getHeight() - getPaddingBottom();
        int found = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getBottom() > top && child.getTop() < bottom) {
                found = i;
                if (first) break;
            }
        }
        return found;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        }
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The first child shown keeps its place on screen when rows come or go above it.
        int anchor = -1;
        for (int i = 0; i < getChildCount() && anchor < 0; i++) {
            if (getChildAt(i).isLaidOut() && getChildAt(i).getBottom() > getScrollY()) anchor = i;
        }
        View anchorView = anchor < 0 ? null : getChildAt(anchor);
        int anchorOffset = anchor < 0 ? 0 : anchorView.getTop() - getScrollY();

        int content = 0;
        for (int i = 0; i < getChildCount(); i++) content += getChildAt(i).getMeasuredHeight();
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        boolean fromEnd = layoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) layoutManager).getStackFromEnd();
        int top = getPaddingTop() + (fromEnd && content < space ? space - content : 0);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }

        if (anchorView != null && anchorView.getParent() == this) {
            scrollTo(0, anchorView.getTop() - anchorOffset);
        }
        int y = getScrollY();
        if (pendingPosition >= 0 && pendingPosition < getChildCount()) {
            View child = getChildAt(pendingPosition);
            if (child.getTop() - getPaddingTop() < y) {
                y = child.getTop() - getPaddingTop();
            } else if (child.getBottom() + getPaddingBottom() > y + getHeight()) {
                y = child.getBottom() + getPaddingBottom() - getHeight();
            }
        }
        pendingPosition = -1;
        scrollToY(y);
    }

    private ViewHolder createHolder(int position) {
        int viewType = adapter.getItemViewType(position);
        ViewHolder holder = adapter.onCreateViewHolder(this, viewType);
        holder.viewType = viewType;
        return holder;
    }

    void itemsReset() {
        removeAllViews();
        holders.clear();
        itemsInserted(0, adapter.getItemCount());
    }

    @SuppressWarnings("unchecked")
    void itemsInserted(int position, int count) {
        for (int i = position; i < position + count; i++) {
            ViewHolder holder = createHolder(i);
            holders.add(i, holder);
            addView(holder.itemView, i);
        }
        for (int i = position; i < position + count; i++) adapter.onBindViewHolder(holders.get(i), i);
    }

    void itemRemoved(int position) {
        holders.remove(position);
        removeViewAt(position);
    }

    @SuppressWarnings("unchecked")
    void itemChanged(int position) {
        if (holders.get(position).viewType != adapter.getItemViewType(position)) {
            itemRemoved(position);
            itemsInserted(position, 1);
        } else {
            adapter.onBindViewHolder(holders.get(position), position);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.itemsReset();
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int position, int count) {
            if (recyclerView != null) recyclerView.itemsInserted(position, count);
        }

        public final void notifyItemRemoved(int position) {
            if (recyclerView != null) recyclerView.itemRemoved(position);
        }

        public final void notifyItemChanged(int position) {
            if (recyclerView != null) recyclerView.itemChanged(position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
