/*
 * Lays out children left to right in rows and starts a new row when a child would reach the right
 * edge minus the horizontal spacing. onMeasure computes every child's rectangle and stores it per
 * view, and onLayout only places children from that stored map. Spacing comes from the constructor
 * arguments or from the space_horizontal and space_vertical attributes.
 */
package com.base.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.base.common.util.AppTools;
import com.xg.smartbed.R;

import java.util.Hashtable;

public class WrapLinearLayout extends LinearLayout {

    /**
     * Filled in onMeasure and read in onLayout, so layout depends on a measure pass having run
     * first.
     */
    private Hashtable<View,Position> map=new Hashtable<View, Position>();

    private int horizontalPadding,verticalPadding;
    /**
     * Rectangle of the child being placed, shared between onMeasure and calcPostion instead of
     * being passed as arguments.
     */
    private int mLeft,mTop,mRight,mBottom;

    public WrapLinearLayout(Context context, int horizontalPadding,
                            int verticalPadding) {
        super(context);
        this.horizontalPadding=horizontalPadding;
        this.verticalPadding=verticalPadding;

        setGravity(Gravity.CENTER);
    }

    public WrapLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultSpace=AppTools.dip2px(getContext(), 10);
        TypedArray attr = context.obtainStyledAttributes(attrs,R.styleable.WrapLinearLayout);

        try {
            horizontalPadding = attr.getDimensionPixelOffset(R.styleable.WrapLinearLayout_space_horizontal, defaultSpace);
            verticalPadding = attr.getDimensionPixelOffset(R.styleable.WrapLinearLayout_space_vertical, defaultSpace);

        } finally {
            // Done in finally so the TypedArray is returned even if reading an attribute throws.
            attr.recycle();
        }

    }

    public WrapLinearLayout(Context context) {
        this(context, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        // Each measure pass starts placing children at the top-left.
        initPositions();

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalHeight=0;

        int childCount = this.getChildCount();
        int tempIndex=0;

        int lastLineMaxHeight=0,lastLineHeight=0;
        for (int i = 0; i < childCount; i++) {
            View view = this.getChildAt(i);
            // Spec 0 means UNSPECIFIED, so each child reports its natural size whatever this
            // layout's width is.
            view.measure(0, 0);

            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();

            // tempIndex is the index of the first child on the current row. Example with width
            // 300, spacing 10, no padding and three children 100 wide: x is 0, then 110, then 220,
            // and because 220 + 100 >= 290 the third child wraps.
            mLeft =getPosition(i-tempIndex, i);
            mRight =mLeft +childWidth;

            // wrap to a new line when the child does not fit
            if ((mLeft + childWidth) >= width-horizontalPadding) {
                // Evaluates to the previous row's top plus its tallest child. In the example, a
                // first row 40 tall puts the new row's top at 0 + 40 + 10 = 50.
                int lastY = getTotalHeight(lastLineHeight, lastLineMaxHeight, lastLineHeight);

                // The wrapped child starts at x 0, while later children on the row are measured
                // from getPaddingLeft through getPosition.
                mLeft = 0;
                mRight = mLeft + childWidth;
                mTop = lastY + verticalPadding;

                lastLineHeight = 0;

                tempIndex=i;
            }

            // Holds the current row's top, which getTotalHeight reads at the next wrap.
            lastLineMaxHeight = mTop;
            mBottom = mTop + childHeight;

            if (mBottom > totalHeight) {
                totalHeight = mBottom;
            }

            // Tallest child on the row so far; reset to 0 on wrap.
            if(childHeight>lastLineHeight){
                lastLineHeight=childHeight;
            }

            // Centring uses only the children measured so far on this row, so a taller child later
            // on the row leaves earlier ones where they are.
            map.put(view, calcPostion(childHeight, totalHeight, lastLineHeight));
        }

        // The height spec is not read; the height is the lowest child bottom found above.
        setMeasuredDimension(width, totalHeight);
    }

    /**
     * A shorter child moves down by half the height difference, e.g. a 20-tall child next to a
     * 40-tall one moves down 10.
     */
    private Position calcPostion(int childHeight, int totalHeight, int lineMaxHeight){
        Position position=new Position();
        if(childHeight<lineMaxHeight){
            int space=lineMaxHeight-childHeight;

            position.top =mTop+ space/2;
            position.bottom =mBottom+space/2;
        }else {
            position.bottom =mBottom;
            position.top = mTop;
        }
        position.left =mLeft;
        position.right=mRight;

        return position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = this.getChildCount();

        for (int i = 0; i < cCount; i++) {

            View cView = this.getChildAt(i);
            Position p=map.get(cView);
            // A child with no stored rectangle is not laid out.
            if(p!=null){
                cView.layout(p.left, p.top, p.right, p.bottom);
            }

        }

    }

    private class Position{
        int left,top,right,bottom;

    }

    private void initPositions(){
        mLeft=0;
        mTop=0;
        mRight=0;
        mBottom=0;
    }


    /**
     * Returns lastHeight plus the larger of the two heights. onMeasure passes equal values for
     * both, so the result is lastHeight + childHeight.
     */
    private int getTotalHeight(int childHeight, int lastHeight, int lineMaxHeight) {
        int height = 0;
        if (childHeight < lineMaxHeight)
            height = lastHeight+lineMaxHeight;
        else
            height = lastHeight + childHeight;
        return height;
    }

    /**
     * Recursive: pos is how many children precede this one on its row. Each step adds the previous
     * child's measured width and horizontalPadding, and pos 0 returns the left padding.
     */
    public int getPosition(int pos,int index){
        if(pos>0){
            return getPosition(pos-1, index-1)+getChildAt(index-1).getMeasuredWidth() + horizontalPadding;
        }
        return getPaddingLeft();
    }

}
