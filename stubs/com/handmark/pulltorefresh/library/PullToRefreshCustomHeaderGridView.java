// Stand-in for the app's custom PullToRefreshCustomHeaderGridView (not in the published
// PullToRefresh): a pull-to-refresh GridView whose first row is a full-width header view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshCustomHeaderGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshCustomHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshCustomHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new HeaderGridView(context);
    }

    /** Takes the header from the callback at once; it fills the first row of the grid. */
    public void initHeadView(Context context, ViewCallback callback) {
        ((HeaderGridView) getRefreshableView()).setHeadView(context, callback.setHeadView());
    }

    public interface ViewCallback {

        View setHeadView();
    }

    /**
     * A GridView whose adapter gets numColumns leading positions for the header row: the header
     * itself at position 0, stretched to the grid's width, then invisible fillers of its height.
     */
    private static class HeaderGridView extends GridView {

        private FrameLayout headContainer;
        private int numColumns = 1;

        HeaderGridView(Context context) {
            super(context);
        }

        void setHeadView(Context context, View headView) {
            headContainer = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                            - HeaderGridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            headContainer.addView(headView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            // The header row shows at once, before the app sets its adapter.
            super.setAdapter(new HeaderAdapter(null));
        }

        @Override
        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
            super.setNumColumns(numColumns);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(headContainer == null ? adapter : new HeaderAdapter(adapter));
        }

        /** Wraps the app's adapter, which may be null while only the header is shown. */
        private class HeaderAdapter implements ListAdapter {

            private final ListAdapter adapter;

            HeaderAdapter(ListAdapter adapter) {
                this.adapter = adapter;
            }

            private int headCount() {
                return Math.max(numColumns, 1);
            }

            @Override
            public int getCount() {
                return headCount() + (adapter == null ? 0 : adapter.getCount());
            }

            @Override
            public Object getItem(int position) {
                return position < headCount() ? null : adapter.getItem(position - headCount());
            }

            @Override
            public long getItemId(int position) {
                return position < headCount() ? -1 : adapter.getItemId(position - headCount());
            }

            @Override
            public boolean hasStableIds() {
                return adapter != null && adapter.hasStableIds();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (position == 0) {
                    return headContainer;
                }
                if (position < headCount()) {
                    View filler = new View(parent.getContext()) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                                    headContainer.getMeasuredHeight());
                        }
                    };
                    filler.setVisibility(View.INVISIBLE);
                    return filler;
                }
                return adapter.getView(position - headCount(), convertView, parent);
            }

            @Override
            public int getItemViewType(int position) {
                return position < headCount() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headCount());
            }

            @Override
            public int getViewTypeCount() {
                return adapter == null ? 1 : adapter.getViewTypeCount();
            }

            @Override
            public boolean isEmpty() {
                return adapter == null || adapter.isEmpty();
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return position >= headCount() && adapter.isEnabled(position - headCount());
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                if (adapter != null) {
                    adapter.registerDataSetObserver(observer);
                }
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                if (adapter != null) {
                    adapter.unregisterDataSetObserver(observer);
                }
            }
        }
    }
}
