/*
 * Binds the views of a shared title bar (back area, title text, right button area and a middle
 * LinearLayout) to one helper and exposes setters for their text, icons, backgrounds, sizes and
 * click handlers. Either constructor looks the views up once by id, from the Activity or from a
 * given root view. It then applies the one-left-button style and makes the back area finish the
 * Activity. setTitleStyle maps a style code to a show or hide combination of the left area, right
 * area and middle layout, and getStyle returns the last code passed in. The context must be an
 * Activity, since finish, getString, getResources and getSystemService are called on it.
 */
package com.base.common.ui.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xg.smartbed.R;

import java.io.Serializable;

/**
 * <p>
 * 自定义标题栏
 * <p>
 * 方法列表：
 * <p>
 * setTitleClick 设置标题点击事件</br>
 * setTitleStyle 设置标题样式</br>
 * setTitle 设置标题</br>
 * setLeftButtonText 设置返回按钮文本</br>
 * setRightButtonText 设置右按钮文本</br>
 * setLeftButton 设置返回按钮</br>
 * setRightButton 设置右按钮</br>
 * setLeftButtonOnClick 设置返回按钮事件</br>
 * setRightButtonOnClick 设置右按钮事件</br>
 * hideLeftButton 隐藏左按钮</br>
 * hideRightButton 隐藏右按钮</br>
 * getTitleCenter 获取标题区域Layout</br>
 * getTitleHigh 获取标题栏高度</br>
 *
 */
public class ShoppingCartTitleHelper implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Style codes accepted by setTitleStyle; any other value makes it throw
     * IllegalArgumentException.
     */
    public static final int WITH_NO_BUTTON = 0;
    public static final int WITH_ONE_RBUTTON = 1;
    public static final int WITH_L_RBUTTON = 2;
    public static final int WITH_L_RTWO_M_BUTTON = 3;
    public static final int WITH_ONE_LBUTTON = 4;
    private int mStyle = 0;
    /**
     * Held as an Activity so the default back handler can call finish; the constructor cast throws
     * ClassCastException for any other Context.
     */
    private Activity mContext;
    private RelativeLayout titleLayout;
    private LinearLayout topBackButtonLayout;
    private RelativeLayout topRightButtonLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView title;
    private LinearLayout linearLayout;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public ShoppingCartTitleHelper(final Context context) {
        // Each view is found once and cached, so setContentView must already have run; an id
        // absent from the current layout leaves that field null.
        mContext = (Activity) context;

        titleLayout = (RelativeLayout) mContext.findViewById(R.id.titleLayout);
        topBackButtonLayout = (LinearLayout) mContext
                .findViewById(R.id.topBackButtonLayout);
        topRightButtonLayout = (RelativeLayout) mContext
                .findViewById(R.id.topRightLayout);
        leftButton = (TextView) mContext.findViewById(R.id.back);
        rightButton = (TextView) mContext.findViewById(R.id.topRightButton);
        title = (TextView) mContext.findViewById(R.id.title);
        linearLayout = (LinearLayout) mContext
                .findViewById(R.id.linearLayout);
        // Starts in the one-left-button style: back area visible, right area invisible, middle
        // layout left as inflated.
        setTitleStyle(WITH_ONE_LBUTTON);
        // 返回按钮点击事件
        setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Default back behaviour; a later setLeftButtonOnClick or setLeftButtonBackground
                // replaces it, because a view holds only one click listener.
                mContext.finish();
            }

        });
    }

    /**
     * Same wiring as the other constructor, but the views are searched under the given root view;
     * the context must still be an Activity for finish and the resource lookups.
     */
    public ShoppingCartTitleHelper(final Context context, View view) {
        mContext = (Activity) context;
        titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
        topBackButtonLayout = (LinearLayout) view
                .findViewById(R.id.topBackButtonLayout);
        topRightButtonLayout = (RelativeLayout) view
                .findViewById(R.id.topRightLayout);
        leftButton = (TextView) view.findViewById(R.id.back);
        rightButton = (TextView) view.findViewById(R.id.topRightButton);
        title = (TextView) view.findViewById(R.id.title);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        setTitleStyle(WITH_ONE_LBUTTON);
        // 返回按钮点击事件
        setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();
            }

        });
    }

    /**
     * 获取标题栏高度
     *
     * @return 标题栏高度
     */
    public int getTitleHigh() {
        // Returns the declared height, not the measured one: a fixed height comes back in pixels,
        // while MATCH_PARENT or WRAP_CONTENT come back as their negative constants, -1 and -2.
        return titleLayout.getLayoutParams().height;
    }

    /**
     * 获取标题栏
     *
     * @return 标题栏
     */
    public RelativeLayout getTitleLayout() {
        return titleLayout;
    }

    /**
     * 设置标题样式
     *
     * @param style 样式类型
     */
    public void setTitleStyle(int style) {
        // Each case sets both side areas, but only the no-button case (middle layout VISIBLE) and
        // the left-right-two case (middle layout INVISIBLE) touch linearLayout. Other styles keep
        // whatever visibility it last had; for example, style 2 shows both side areas and leaves
        // linearLayout alone.
        mStyle = style;
        switch (mStyle) {
            case WITH_NO_BUTTON:
                this.hideLeftButton();
                this.hideRightButton();
                linearLayout.setVisibility(View.VISIBLE);
                break;
            case WITH_ONE_RBUTTON:
                this.hideLeftButton();
                this.showRightButton();
                break;
            case WITH_L_RBUTTON:
                this.showLeftButton();
                this.showRightButton();
                break;
            case WITH_L_RTWO_M_BUTTON:
                this.showLeftButton();
                this.showRightButton();
                linearLayout.setVisibility(View.INVISIBLE);
                break;
            case WITH_ONE_LBUTTON:
                this.showLeftButton();
                this.hideRightButton();
                break;
            default:
                throw new IllegalArgumentException(
                        "Custom title bar: no such style");
        }

    }

    /**
     * 获取标题样式
     */
    public int getStyle() {

        return mStyle;
    }

    /**
     * 设置标题文字
     *
     * @param resid 标题文字资源ID
     */
    public void setTitle(int resid) {
        // Resolves the string through the Activity, so an unknown id throws
        // Resources.NotFoundException.
        this.setTitle(mContext.getString(resid));
    }

    /**
     * 设置标题文字
     *
     * @param text 标题文字
     */
    public void setTitle(String text) {
        // The text must not be null, because its length is read. A title over 11 characters
        // switches to 15sp and allows wrapping: a 12-character title gets both, a 5-character one
        // neither. Nothing here sets them back, so a short title after a long one keeps the
        // smaller, multi-line style.
        title.setVisibility(View.VISIBLE);
        if (text.length() > 11) {
            title.setTextSize(15);
            title.setSingleLine(false);
        }
        title.setText(text);
    }

    /**
     * 获取标题区域Layout
     *
     * @return 标题区域Layout
     */
    public RelativeLayout getTitleCenter() {
        // Returns the same titleLayout as getTitleLayout, not a separate centre view.
        return titleLayout;
    }

    /**
     * 设置左侧按钮事件
     *
     * @param listener OnClickListener
     */
    public void setLeftButtonOnClick(final View.OnClickListener listener) {
        // The listener goes on the back area container rather than the leftButton text view, so a
        // tap anywhere in that area fires it; a layout without that container makes this a no-op.
        if (topBackButtonLayout != null) {
            topBackButtonLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置左侧按钮背景
     *
     * @param id 资源id
     */
    public void setLeftButtonBackgroundResource(int id) {
        // Changes only the text view's background; the click target stays the surrounding back
        // area.
        leftButton.setBackgroundResource(id);
    }

    /**
     * 标题点击事件
     *
     * @param id       标题背景资源id
     * @param listener 事件
     */
    public void setTitleClick(int id, final View.OnClickListener listener) {
        // Setting a listener makes the title clickable; the background is applied in the same
        // call.
        title.setOnClickListener(listener);
        title.setBackgroundResource(id);
    }

    /**
     * 标题点击事件
     *
     * @param listener 事件
     */
    public void setTitleClick(final View.OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    /**
     * 设置返回按钮背景及事件
     *
     * @param listener OnClickListener
     * @param id       资源ID
     */
    public void setLeftButtonBackground(int id, final View.OnClickListener listener) {
        // The click goes to the whole back area, while the background goes on the inner text view
        // only.
        topBackButtonLayout.setOnClickListener(listener);
        leftButton.setBackgroundResource(id);
    }

    /**
     * 设置左侧按钮图标
     *
     * @param id 资源ID
     */
    public void setLeftButton(int id) {

        // Puts the drawable left of the text at its intrinsic size and clears the other three
        // sides; an unknown id throws Resources.NotFoundException.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(id), null, null, null);
    }

    /**
     * 设置右侧按钮区域事件
     *
     * @param listener OnClickListener
     */
    public void setRightOnClick(final View.OnClickListener listener) {
        // Targets the whole right area. Once setRightButtonOnClick has made the inner button
        // clickable, taps on the button go to its listener and taps elsewhere in the area come
        // here.
        topRightButtonLayout.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮事件
     *
     * @param listener OnClickListener
     */
    public void setRightButtonOnClick(final View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮图标
     *
     * @param id       资源ID
     * @param listener OnClickListener
     */
    public void setRightButton(int id, final View.OnClickListener listener) {
        // Replaces all compound drawables with this one, on the right of the button text at its
        // intrinsic size.
        rightButton.setOnClickListener(listener);
        rightButton
                .setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        mContext.getResources().getDrawable(id),
                        null);
    }

    /**
     * 设置右侧按钮背景及事件
     *
     * @param id       背景资源id
     * @param listener 事件
     */
    public void setRightButtonBackground(int id, final View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setBackgroundResource(id);
    }

    /**
     * 设置右侧按钮文字
     *
     * @param text 文本
     */
    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftButton() {
        // INVISIBLE, unlike GONE, keeps the area's space, so the bar is laid out as if it were
        // still shown.
        topBackButtonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏右侧按钮
     */
    public void hideRightButton() {
        // Does nothing when the layout has no right area, so the styles that hide it still run on
        // such bars.
        if (topRightButtonLayout != null) {
            topRightButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示左侧按钮
     */
    public void showLeftButton() {
        if (topBackButtonLayout != null) {
            topBackButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示右侧按钮
     */
    public void showRightButton() {
        if (topRightButtonLayout != null) {
            topRightButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左侧按钮文字
     *
     * @param text 文字
     */
    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    /**
     * 设置左侧按钮文字颜色
     *
     * @param color 文字颜色
     */
    public void setLeftButtonTextColor(int color) {
        leftButton.setTextColor(color);
    }

    /**
     * 设置左侧按钮文字
     *
     * @param resid 资源ID
     */
    public void setLeftButtonText(int resid) {
        leftButton.setText(resid);
    }

    /**
     * 设置左侧按钮文字
     *
     * @param resid 资源ID
     * @param color 文字颜色
     */
    public void setLeftButtonText(int resid, int color) {
        leftButton.setText(resid);
        leftButton.setTextColor(color);
    }

    /**
     * 获取左侧按钮
     *
     * @return 左侧按钮
     */
    public TextView getLeftButton() {
        return leftButton;
    }

    /**
     * 获取右侧按钮
     *
     * @return 右侧按钮
     */
    public TextView getRightButton() {
        return rightButton;
    }

    /**
     * 获取标题文字
     *
     * @return 标题文字
     */
    public TextView getTitleText() {
        return title;
    }

    /**
     * 设置右边按钮大小
     *
     * @param width 宽度
     * @param hight 高度
     */
    public void setRightButtonParams(int width, int hight) {
        // The cast needs the button's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException; width and height are pixels or the LayoutParams constants.
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) rightButton.getLayoutParams();
        layout.height = hight;
        layout.width = width;
        rightButton.setLayoutParams(layout);
        rightButton.requestLayout();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the title's window token, so it only acts while the title is attached to a window;
        // flags 0 hides the keyboard whether it was shown explicitly or implicitly.
        inputMethodManager.hideSoftInputFromWindow(title.getWindowToken(), 0);
    }
}
