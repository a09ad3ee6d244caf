/*
 * Edit text with a clear icon at its right end. The icon shows while there is text, and after a
 * focus change only while the field is focused and non-empty; a touch down on it empties the
 * field.
 */
package com.fenvaro.note2.common.weight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.fenvaro.note2.common.R;
import com.fenvaro.note2.common.utils.SizeUtils;
import com.fenvaro.tools.skin.compat.core.SkinCompatEditText;

public class EditCustom extends SkinCompatEditText {
    private Drawable mClearDrawable;

    public EditCustom(Context context) {
        super(context);
        init();
    }

    public EditCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int size = SizeUtils.dp2Px(24);
        // Index 2 is the right compound drawable, so an icon set in XML is used; otherwise the
        // fallback resource is loaded.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(),R.drawable.ic_password_cancel);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are fixed here to a 24 dp
        // square.
        mClearDrawable.setBounds(0, 0, size, size);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        changeClearView(text.length()>0);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        changeClearView(focused && !TextUtils.isEmpty(getText().toString()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            // The hit zone lies between the right padding and the total right padding, over the
            // icon: width 300, padding 10 and total 90 give 210 < x < 290.
            if (event.getX()>getWidth()-getTotalPaddingRight() && event.getX()<getWidth()-getPaddingRight()){
                setText("");
            }
        }
        // The event still goes to super, so normal touch handling runs after the clear.
        return super.onTouchEvent(event);
    }

    private void changeClearView(boolean isShow){
        setCompoundDrawables(null,null,isShow? mClearDrawable:null,null);
    }
}
