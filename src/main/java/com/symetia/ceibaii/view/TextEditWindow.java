/*
 * Shows a full-screen popup with an EditText and cancel and OK buttons for typing a message, which
 * is appended to a message list stored through SharedPreferencesUtil. The constructor opens the
 * input method, inflates and sizes the window, and wires the buttons and a text watcher. After
 * each edit the field scrolls so that its last line stays above the keyboard height given by the
 * caller. OK rejects blank input with a toast and otherwise saves the text and dismisses.
 * showWindow toggles the popup at the bottom of the screen.
 */
package com.symetia.ceibaii.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.utils.InputMethodManagerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.ToastUtils;

import java.util.List;

public class TextEditWindow extends PopupWindow implements View.OnClickListener, TextWatcher {
    private Activity mContext;
    private View contentView;
    /**
     * Must be in the same pixel units as the EditText height, because it is subtracted from that
     * height.
     */
    private int mKeyBoardHeight;
    private EditText editText;

    TextEditWindow(Activity context, int keyBoardHeight) {
        mContext = context;
        mKeyBoardHeight = keyBoardHeight;
        // The input method is requested as soon as the window is built, before it is shown.
        InputMethodManagerUtils.openInputMethod(mContext);
        // 设置窗口的内容页面,inflate打气筒,
        // 将xml布局文件转换成view对象
        contentView = LayoutInflater.from(context).inflate(
                R.layout.text_edit_window, null);
        // 获取手机屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int winWidth = dm.widthPixels;
        int winHeight = dm.heightPixels;
        this.setContentView(contentView);
        this.setWidth(winWidth);
        this.setHeight(winHeight);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // 设置控件
        Button cancelBtn = (Button) contentView
                .findViewById(R.id.text_edit_cancel_btn);
        cancelBtn.setOnClickListener(this);
        Button okBtn = contentView.findViewById(R.id.text_edit_ok_btn);
        okBtn.setOnClickListener(this);
        editText = contentView.findViewById(R.id.text_edit_et);
        editText.addTextChangedListener(this);
    }

    private void scrollEditTextContent() {
        // Makes the field scrollable so the offset set below takes effect and the user can also
        // scroll by touch.
        editText.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Estimates the text height. For example, 10 lines of 50 px give 500. With an 800 px field
        // and a 400 px keyboard, 400 px stay visible, so the field scrolls by 100.
        int contentHeight = editText.getLineCount() * editText.getLineHeight();
        int viewHeight = editText.getHeight() - mKeyBoardHeight;
        if (contentHeight > viewHeight) {
            editText.scrollTo(0, contentHeight - viewHeight);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_edit_cancel_btn:
                dismiss();
                break;
            case R.id.text_edit_ok_btn:
                // Trimmed, so whitespace-only input counts as empty and the saved text has no
                // outer spaces.
                String text = editText.getText().toString().trim();
                if (text.length() == 0) {
                    ToastUtils.getInstance().showToast(mContext,
                            mContext.getResources().getString(R.string.message_add_input_content));
                } else {
                    // Reads the whole stored list, appends the text and writes the list back. The
                    // same text can therefore be saved more than once.
                    List<String> cacheTextList = SharedPreferencesUtil.getInstance()
                            .getMessageList();
                    cacheTextList.add(text);
                    SharedPreferencesUtil.getInstance()
                            .putMessageList(cacheTextList);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示窗口
     */
    void showWindow() {
        // Toggles: if the window is already showing, this call closes it instead.
        if (!isShowing()) {
            showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Left empty; only afterTextChanged is needed for scrolling.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, so typed or pasted text keeps the newest line in view.
        scrollEditTextContent();
    }
}
