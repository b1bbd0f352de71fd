/*
 * A TextView that rewraps its own text character by character to its padded width during
 * onMeasure. It inserts explicit newlines and then runs the normal measure. It acts only when both
 * measure specs are EXACTLY, a previous layout gave a positive size, and splitting is enabled;
 * setAutoSplitEnabled turns it off.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSplitTextView extends AppCompatTextView {
    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * 指定TextView使用AutoSplitTextView的autoSplitText方法来自动拆分文本为多行
     * 先用拆分后的新文本setText，然后才调用原TextView的onMeasure方法
     *
     * @param widthMeasureSpec  TextView.onMeasure的widthMeasureSpec参数
     * @param heightMeasureSpec TextView.onMeasure的heightMeasureSpec参数
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //先判断一下是否精确测量
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            //只有在精确模式下文本才存在需要拆分的问题
            if (getWidth() > 0 && getHeight() > 0 && mEnabled) {
                //此时拿到的是上次测量的长宽值
                String str = autoSplitText(this);
                // An empty result, as from empty text, leaves the text untouched.
                if (!TextUtils.isEmpty(str)) {
                    this.setText(str);
                }
            }
        }
        //完成文本测量操作，再调用原TextView的onMeasure方法去测量控件长宽
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 该方法是根据指定宽度来将文本拆分成多行显示
     *
     * @param tv 给定的TextView，字体加粗/样式/字号均以此为准
     * @return 处理后的文本
     */
    private String autoSplitText(final TextView tv) {
        //原始文本
        final String rawText = tv.getText().toString();
        //文本画笔
        final Paint tvPaint = tv.getPaint();
        //控件可用宽度
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
        //将原文本按行拆分
        final String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder result = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            final float textPaintWidth = tvPaint.measureText(rawTextLine);
            if (textPaintWidth <= tvWidth) {
                //如果整行宽度在控件可用宽度之内，就不处理了
                result.append(rawTextLine);
            } else {
                //如果整行宽度超过控件可用宽度，则按字符测量，并在超过可用宽度的前一个字符处插入换行符
                float lineWidth = 0;
                int startPos = 0;
                // Example: width 100 and 40 px characters in "abcde" give the lines ab, cd and e.
                // On overflow a newline is appended, and i-- retries the same character on the new
                // line with lineWidth reset.
                for (int i = startPos; i != rawTextLine.length(); ++i) {
                    final float charWidth = tvPaint.measureText(String.valueOf(rawTextLine.charAt(i)));
                    lineWidth += charWidth;
                    // A character at the start of a line is always kept, even if it alone is wider
                    // than the available width.
                    if (lineWidth <= tvWidth || lineWidth == charWidth) {
                        //如果加上新增的字符宽度还是没有超出控件可用宽度则移动下标，继续测量下一个
                        result.append(rawTextLine.charAt(i));
                    } else {
                        //超过控件可用宽度，则在该字符前插入换行符
                        result.append("\n");
                        i--;
                        lineWidth = 0;
                    }
                }
            }
            // Every source line gets a newline, including the last. Because split drops trailing
            // empty strings, text that ends in a newline keeps this one, and other text has it
            // removed below.
            result.append("\n");
        }

        //移除多余结尾换行符
        if (!rawText.endsWith("\n")) {
            // Empty text splits into one empty line, so the builder holds one newline and this
            // deletion leaves it empty.
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

}
