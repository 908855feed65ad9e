/*
 * Shows a list of tags as TextViews arranged left to right, starting a new row when the running
 * width reaches the view's width, up to maxRows rows. onMeasure measures each visible tag at its
 * natural size and walks them to count rows and derive the height. onLayout repeats the same walk
 * to place each tag, so both passes must keep the same wrap rule or tags will overflow or clip.
 * Tags are inflated from WordTagEn entries by setWordTagEnList or addTag.
 */
package com.jalvidor.base.ui.display;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行排列标签的容器
 */
public class WordWrapCateViewBack extends ViewGroup {
    /**
     * Static, so setSideMargin on one instance moves tags in every WordWrapCateViewBack. It is
     * added to the left padding at the start of each row and taken twice off the screen width to
     * cap a tag's width.
     */
    private static int sideMargin = 10;
    private int textMargin = 10;//标签间距
    private int rowSpacing = 30;//行间距
    private int maxRows = 9999;//最大行数、默认值很大

    private ArrayList<WordTagEn> wordTagEnList = new ArrayList<>();

    /**
     * Reads tagMargin and maxRows from the WordWrapView styleable, keeping the field defaults when
     * an attribute is absent; rowSpacing and sideMargin cannot be set from XML.
     */
    public WordWrapCateViewBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WordWrapView);
        textMargin = typedArray.getInt(R.styleable.WordWrapView_tagMargin, textMargin);
        maxRows = typedArray.getInt(R.styleable.WordWrapView_maxRows, maxRows);
        typedArray.recycle();
    }

    /**
     * This constructor skips the attribute lookup, so textMargin and maxRows keep their defaults.
     */
    public WordWrapCateViewBack(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * finalWidth is the right edge of the current tag plus one textMargin. Example with width 300,
     * no padding and 100-wide tags: the first tag gives 120 and is placed at 10 to 110, the second
     * at 120 to 220, and the third reaches 340, so it wraps to the row start at 10 to 110. Once
     * maxRows is reached, the loop stops and later tags are not placed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int row = 1;//记录当前行数
        int count = getChildCount();//子View数量
        int right = r - l;//右边界、也就是最多可以显示的长度
        int finalWidth = sideMargin + getPaddingLeft();
        int rightMargin = getPaddingRight();
        for (int j = 0; j < count; j++) {
            View childView = getChildAt(j);
            if (childView.getVisibility() == VISIBLE) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                finalWidth += childWidth + textMargin;
                if (finalWidth >= right) {//超过指定所宽度就另起一行
                    finalWidth = sideMargin + childWidth + getPaddingLeft();
                    if (row < maxRows) {
                        row++;
                    } else {//如果达到限制行数就不再添加
                        break;
                    }
                }
                // This is the bottom edge of the current row. With a tag height of 40 and no top
                // padding, row 1 gives 40 and row 2 gives 110, so each tag's top sits 40 above
                // that.
                int columnHeight = row * (childHeight + rowSpacing) + getPaddingTop() - rowSpacing;
                if (row == 1) {//第一行向左偏移一个标签间距
                    childView.layout(finalWidth - childWidth - textMargin,
                            columnHeight - childHeight, finalWidth - textMargin, columnHeight);
                } else {
                    childView.layout(finalWidth - childWidth, columnHeight - childHeight,
                            finalWidth, columnHeight);
                }
            }
        }
    }

    /**
     * The height uses the last visible tag's height for every row. With 2 rows of 40-high tags it
     * is 2*70-30 = 110, plus padding; with no visible children it is only the padding. Any tags
     * past maxRows do not add height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lastCalRowBreadth = getPaddingLeft() + sideMargin;//当前行内子View长度总和的变量
        int height = 0;
        int rows = 1;//记录实际渲染的行数
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int count = getChildCount();
        for (int x = 0; x < count; x++) {
            View childView = getChildAt(x);
            if (childView.getVisibility() == VISIBLE) {
                // Passing UNSPECIFIED lets each tag take its natural width, limited only by the
                // max width set in addTag.
                childView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                lastCalRowBreadth += childWidth + textMargin;//当前行所占有的长度

                if (lastCalRowBreadth >= widthSize) {
                    if (rows >= maxRows) {//如果当前行大于等于最大限行数、则退出当前循环
                        break;
                    }
                    rows++;

                    // After a wrap the running width restarts at padding, sideMargin and the tag's
                    // width, as onLayout does.
                    lastCalRowBreadth = getPaddingLeft() + sideMargin + childWidth;
                }
                height = rows * (childHeight + rowSpacing) - rowSpacing;
            }
        }
        setMeasuredDimension(widthSize, height+getPaddingTop()+getPaddingBottom());
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
        invalidate();
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public ArrayList<WordTagEn> getWordTagEnList() {
        return wordTagEnList;
    }

    /**
     * Keeps the caller's list by reference and rebuilds every child view from it, in list order.
     */
    public void setWordTagEnList(ArrayList<WordTagEn> wordTagEnList) {
        this.wordTagEnList = wordTagEnList;
        removeAllViews();
        addTags(wordTagEnList);
    }

    private void addTags(List<WordTagEn> wordTags) {
        for (WordTagEn wordTagEn : wordTags) {
            addTag(wordTagEn, wordTagEn.getResId());
        }
    }

    /**
     * The tag is inflated with this view as parent but not attached, so it gets this ViewGroup's
     * layout params, then it is added explicitly. A resId of 0 keeps the id from the layout. The
     * max width of screen width minus both side margins lets even a single long tag fit on one
     * row.
     */
    public void addTag(WordTagEn wordTagEn, int resId) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(wordTagEn.getLayoutResId(), this, false);
        view.setTag(wordTagEn);
        if (resId != 0) view.setId(resId);
        view.setText(wordTagEn.getText());
        view.setSelected(wordTagEn.isSelected());
        view.setMaxWidth(EnvironmentUtils.getScreenWidth() - 2 * sideMargin);
        addView(view);
    }

    public void setSideMargin(int sideMargin) {
        WordWrapCateViewBack.sideMargin = sideMargin;
    }

}
