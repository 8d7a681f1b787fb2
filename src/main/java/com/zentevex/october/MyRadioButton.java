/*
 * A RadioButton whose four compound drawables, and one square size shared by all of them, come
 * from custom XML attributes. The three-argument constructor reads the attributes into local
 * drawables, then passes them through the overridden setCompoundDrawablesWithIntrinsicBounds,
 * which gives every non-null drawable bounds of mDrawableSize by mDrawableSize instead of its
 * intrinsic size.
 */
package com.zentevex.october;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MyRadioButton extends RadioButton {

    /**
     * Edge length in pixels for every compound drawable. It stays 0 when the size attribute is
     * absent, and the drawables are then drawn with zero size.
     */
    private int mDrawableSize;

    public MyRadioButton(Context context) {

        this(context, null);
    }


    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.MyRadioButton);
        Drawable mLeftDrawable = null;
        Drawable mTopDrawable = null;
        Drawable mRightDrawable = null;
        Drawable mBottomDrawable = null;
        //获取自定义属性的个数
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            //获得期中一个属性对应的索引
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.MyRadioButton_rb_drawableRight:
                    mRightDrawable = typedArray.getDrawable(attr);
                    break;
                case R.styleable.MyRadioButton_rb_drawableLeft:
                    mLeftDrawable = typedArray.getDrawable(attr);
                    break;
                case R.styleable.MyRadioButton_rb_drawableBottom:
                    mBottomDrawable = typedArray.getDrawable(attr);
                    break;
                case R.styleable.MyRadioButton_rb_drawableSize:
                    // The default of 50 never applies here, because this case is reached only when
                    // the attribute is present.
                    mDrawableSize = typedArray.getDimensionPixelSize(R.styleable.MyRadioButton_rb_drawableSize, 50);
                    break;
                case R.styleable.MyRadioButton_rb_drawableTop:
                    mTopDrawable = typedArray.getDrawable(attr);
                    break;
                default:
                    break;
            }
        }
        //使用完成后必须调用typedArray.recycle(),避免内存泄漏
        typedArray.recycle();

        // Applied after the loop so the size is known whatever order the attributes are returned
        // in.
        setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, mTopDrawable, mRightDrawable, mBottomDrawable);

    }


    //    自己设置图片就在这里了
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }

        if (top != null) {
            top.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }


}
