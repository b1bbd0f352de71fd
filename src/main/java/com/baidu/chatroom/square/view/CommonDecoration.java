/*
 * Item decoration that sets left, right and top spacing for each child, chosen by its column, when
 * the RecyclerView uses a GridLayoutManager; any other layout manager leaves the offsets
 * untouched.
 */
package com.baidu.chatroom.square.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CommonDecoration extends RecyclerView.ItemDecoration {

    private int leftSpace, midSpace, rightSpace;
    private int topSpace;

    public CommonDecoration(int left, int mid, int right, int topSpace) {
        this.leftSpace = left;
        this.midSpace = mid;
        this.rightSpace = right;
        this.topSpace = topSpace;
    }

    /**
     * This constructor leaves topSpace at 0, so no top offset is added.
     */
    public CommonDecoration(int space) {
        this.leftSpace = space;
        this.midSpace = space;
        this.rightSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // The column is derived from position modulo spanCount. With spanCount 3: position 1
            // gives 1 (outer left, half gap right), position 2 gives 2 (half gaps on both sides),
            // and position 3 gives 0 (half gap left, outer right). Position 0 gets both outer
            // margins. NO_POSITION (-1) gives -1 and takes the middle branch.
            int viewIndex = parent.getChildAdapterPosition(view);

            Log.i("getItemOffsets", " spanCount=" + spanCount + ",viewIndex=" + viewIndex);
            //左0列
            if (viewIndex == 0) {
                outRect.left = leftSpace;
                outRect.right = rightSpace;
            } else if (viewIndex % spanCount == 1) {//左1列
                outRect.left = leftSpace;
                // Integer halving: a midSpace of 15 gives 7 on each side, so neighbouring items
                // end up 14 apart.
                outRect.right = midSpace / 2;
            } else if (viewIndex % spanCount == 0) {//左2列
                outRect.left = midSpace / 2;
                outRect.right = rightSpace;
            } else {//中
                outRect.left = midSpace / 2;
                outRect.right = midSpace / 2;
            }
            outRect.top = topSpace;
        }
    }
}
