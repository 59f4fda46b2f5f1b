/*
 * Shows a message dialog on the custom_dialog layout with either two buttons or one, and passes
 * button taps to callbacks supplied by the caller. The six-argument constructor picks which button
 * group is visible, stores the listeners, then fills in the title and content. Setters such as
 * setButtonsText and setSingleButtonText can relabel the buttons afterwards. onClick is the one
 * click handler for every button and routes each tap by view id.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

public class CustomDialogUpdate extends Dialog implements android.view.View.OnClickListener{
	/**
	 * Leaves the visibility of the button groups to the layout and wires only the left and right
	 * buttons, so setOperationListener must be called before either is tapped.
	 */
	public CustomDialogUpdate(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.custom_dialog);
		findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
    findViewById(R.id.dialogRightBtn).setOnClickListener(this);
	}
	
	public interface OnOperationListener{
    void onRightClick(Dialog dialog);
    void onLeftClick(Dialog dialog);
  }
	
	public interface OnSingleButtonListener{
	  void onClick(Dialog dialog);
	}
  
  OnOperationListener operationListener;
  OnSingleButtonListener onSingleButtonListener;
  Context context;
  
  /**
   * @param buttonOption 1 只显示1个按钮，2 显示2个按钮
   * @param title 标题
   * @param message 内容
   * @param listener 双按钮回调接口
   * @param buttonListener 单按钮回调接口
   */
  public CustomDialogUpdate(Context context,int buttonOption, String title, String message , OnOperationListener listener, OnSingleButtonListener buttonListener) {
    super(context, R.style.custom_dialog);
    setContentView(R.layout.custom_dialog);
    this.context = context;
    // Option 1 hides btnLayout and wires singBtn, and option 2 does the reverse. Any other value
    // changes no visibility and attaches no click listener, so no button reports taps.
    switch (buttonOption) {
		case 1:
			showSingleButton();
			break;

		case 2:
			showDoubleButton();
			break;
		}
    // A null argument leaves the field null. The single-button path checks for that, but the
    // two-button path does not (see onClick).
    if(listener!=null)
      operationListener = listener;
    if(buttonListener!=null)
      onSingleButtonListener = buttonListener;
    // Title and message are written only when StringUtils.isNotEmpty accepts them; otherwise the
    // layout's own text stays.
    if(StringUtils.isNotEmpty(title))
      setTitle(title);
    if(StringUtils.isNotEmpty(message))
      setMessage(message);
  }
  
  public void showDoubleButton(){
	  findViewById(R.id.btnLayout).setVisibility(View.VISIBLE);
	  findViewById(R.id.singleBtnLayout).setVisibility(View.GONE);
	  findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
	  findViewById(R.id.dialogRightBtn).setOnClickListener(this);
  }
  
  public void showSingleButton(){
	  findViewById(R.id.btnLayout).setVisibility(View.GONE);
	  findViewById(R.id.singleBtnLayout).setVisibility(View.VISIBLE);
	  findViewById(R.id.singBtn).setOnClickListener(this);
  }
  
  public void setOperationListener(OnOperationListener listener){
    this.operationListener = listener;
  }
  
  @Override
  public void setTitle(CharSequence title) {
    ((TextView)findViewById(R.id.dialogTitle)).setText(title);
  }
  
  /**
   * Dialog has no tag of its own, so the object is kept on the title view, and getTag reads it
   * back from the same view.
   */
  public void setTag(Object object){
    findViewById(R.id.dialogTitle).setTag(object);
  }
  
  public Object getTag(){
    return findViewById(R.id.dialogTitle).getTag();
  }
  
  public void setMessage(CharSequence message){
    TextView tx = ((TextView)findViewById(R.id.dialogContent));
    tx.setText(message);
    // ScrollingMovementMethod lets the content TextView scroll text that is taller than the view.
    tx.setMovementMethod(ScrollingMovementMethod.getInstance());
  }
  
  public void setButtonsText(CharSequence leftText, CharSequence rightText){
    ((TextView)findViewById(R.id.dialogLeftBtn)).setText(leftText);
    ((TextView)findViewById(R.id.dialogRightBtn)).setText(rightText);
  }
  
  /**
   * 只有一个按钮
   * @param singleLableName
   */
  public void setSingleButtonText(CharSequence singleLableName){
	  ((TextView)findViewById(R.id.singBtn)).setText(singleLableName);
  }


  @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Left and right taps call operationListener with no null check and do not dismiss the
		// dialog, so the listener must be set and must close the dialog itself when that is
		// wanted.
		case R.id.dialogLeftBtn:
			operationListener.onLeftClick(this);
			break;
		case R.id.dialogRightBtn:
			operationListener.onRightClick(this);
			break;
		case R.id.singBtn:
			if(onSingleButtonListener!=null){
				onSingleButtonListener.onClick(this);
			}
			// The single button always dismisses after its optional callback has run, so the
			// callback still sees the dialog showing.
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
}
