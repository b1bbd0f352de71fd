/*
 * Base adapter for a vertically polling text list. autoSplitText wraps mContent into lines that
 * fit the RecyclerView width and stores them in mData. Once there are more lines than fit,
 * getItemCount reports an effectively endless count, so onBindViewHolder cycles through mData by
 * modulo. Subclasses supply onCreateViewHolder, and autoSplitText needs views that already have a
 * measured size.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    protected List<String> mData = new ArrayList<>();
    private String mContent;
    protected int visiableLines = 1;

    public void putSingleData(String para) {
        mData.add(para);
    }

    public void setContentData(String data) {
        mContent = data;
    }

    public void clearData() {
        mData.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int position) {
        if (mData.size() > 0) {
            // Positions past the end wrap around: with 3 lines, position 7 shows mData.get(1).
            // With no data, the single placeholder row keeps whatever text it already has.
            baseViewHolder.tv.setText(mData.get(position % mData.size()));
        }
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE when lines exceed visiableLines makes the list scroll without end. An
        // empty list still reports one row; otherwise the real size is returned.
        return mData.size() > visiableLines ? Integer.MAX_VALUE : mData.size() == 0 ? 1 : mData.size();
    }

    public int getRealDataSize() {
        return mData.size();
    }

    protected void autoSplitText(TextView tv, ViewGroup rv) {
        String origin = mContent;
        // Splits only while mData is empty, so new content needs clearData first or it is ignored.
        if (origin != null && !origin.isEmpty() && mData.isEmpty()) {
            List<String> paras = new ArrayList<>();
            String rawText = origin;
            Paint tvPaint = tv.getPaint();
            float rvWidth = rv.getWidth();
            // Counts the rows that fit the list height: a 300 px list with 100 px rows gives 3.
            visiableLines = rv.getHeight() / tv.getLayoutParams().height;

            //将原文本按行拆分
            String[] rawTextLines = rawText.replaceAll("[\\t\\r]", "").split("\n");
            for (String rawTextLine : rawTextLines) {
                float textPaintWidth = tvPaint.measureText(rawTextLine);
                if (textPaintWidth <= rvWidth) {
                    //如果整行宽度在控件可用宽度之内，就不处理了
                    paras.add(rawTextLine);
                } else {
                    //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符分割为两行
                    textPaintWidth = 0;
                    int startPos = 0;
                    for (int i = startPos; i < rawTextLine.length(); i++) {
                        textPaintWidth += tvPaint.measureText(String.valueOf(rawTextLine.charAt(i)));
                        // Greedy wrap example, with width 100 and 40 px characters in "abcde".
                        // "ab" is cut when c brings the width to 120, i-- re-measures c as the
                        // start of "cd", and "e" is added at the last index. The i == startPos
                        // test keeps a lone character that is wider than the row.
                        if (textPaintWidth <= rvWidth || i == startPos) {
                            //如果加上新增的字符宽度还是没有超出控件可用宽度则移动下标，继续测量下一个
                            if (i == rawTextLine.length() - 1) {
                                //如果移动到了最后一个字符，则强制结束本次测量，并把该段文本加入list
                                paras.add(rawTextLine.substring(startPos, i + 1));
                            }
                        } else {
                            //超过控件可用宽度，则这部分字符另起一行
                            paras.add(rawTextLine.substring(startPos, i));
                            startPos = i;
                            i--;
                            textPaintWidth = 0;
                        }
                    }
                }
            }
            mData.addAll(paras);
        }
    }

    public int getVisiableLines() {
        return visiableLines;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = (TextView) itemView;

        }
    }
}
