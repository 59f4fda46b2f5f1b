/*
 * Shows a dialog on the custom_dialog_input layout with either a pair of buttons or one button,
 * and passes taps to callbacks supplied by the caller. The six-argument constructor chooses the
 * button group, keeps the non-null listeners, then writes the title and the dialogText view.
 * onClick routes every button tap by view id.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

public class CustomInputDialog extends Dialog implements android.view.View.OnClickListener{
	
	public interface OnOperationListener{
    void onRightClick(Dialog dialog);
    void onLeftClick(Dialog dialog);
  }
	
	public interface OnSingleButtonListener{
	  void onClick(Dialog dialog);
	}
  
  OnOperationListener operationListener;
  OnSingleButtonListener onSingleButtonListener;
  
  /**
   * Wires only the left and right buttons and leaves group visibility to the layout, so an
   * OnOperationListener has to be supplied with setOperationListener.
   */
  public CustomInputDialog(Context context) {
    super(context, R.style.custom_dialog);
    setContentView(R.layout.custom_dialog_input);
    findViewById(R.id.dialogLeftBtn).setOnClickListener(this);
    findViewById(R.id.dialogRightBtn).setOnClickListener(this);
  }
  
  /**
   * @param buttonOption 1 只显示1个按钮，2 显示2个按钮
   * @param title 标题
   * @param message 内容
   * @param listener 双按钮回调接口
   * @param buttonListener 单按钮回调接口
   */
  public CustomInputDialog(Context context,int buttonOption, String title, String message , OnOperationListener listener, OnSingleButtonListener buttonListener) {
    super(context, R.style.custom_dialog);
    setContentView(R.layout.custom_dialog_input);
    
    // With 1 only singBtn gets a click listener, with 2 only the pair does, and any other value
    // wires nothing and leaves visibility as inflated.
    switch (buttonOption) {
		case 1:
			showSingleButton();
			break;

		case 2:
			showDoubleButton();
			break;
		}
    // Null listeners are skipped, which leaves the fields null. Only the single-button branch of
    // onClick tolerates that.
    if(listener!=null)
      operationListener = listener;
    if(buttonListener!=null)
      onSingleButtonListener = buttonListener;
    
    // Empty title or message arguments are skipped, so the layout's default text remains visible.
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
   * The title view carries the tag because Dialog itself has none, and getTag reads it back from
   * the same view.
   */
  public void setTag(Object object){
    findViewById(R.id.dialogTitle).setTag(object);
  }
  
  public Object getTag(){
    return findViewById(R.id.dialogTitle).getTag();
  }
  
  /**
   * Writes to dialogText without a scrolling movement method, so long text is not made scrollable
   * here.
   */
  public void setMessage(CharSequence message){
    ((TextView)findViewById(R.id.dialogText)).setText(message);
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
		case R.id.dialogLeftBtn:
			// No null check and no dismiss: operationListener must be set, and it decides whether
			// the dialog closes.
			operationListener.onLeftClick(this);
			break;
		case R.id.dialogRightBtn:
			operationListener.onRightClick(this);
			break;
		case R.id.singBtn:
			if(onSingleButtonListener!=null){
				onSingleButtonListener.onClick(this);
			}
			// The single button dismisses the dialog after its callback, whether or not a callback
			// was registered.
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
}
