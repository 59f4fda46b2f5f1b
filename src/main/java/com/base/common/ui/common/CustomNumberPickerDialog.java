/*
 * Shows a dialog with four NumberPickers, arranged as a low pair and a high pair, plus either two
 * buttons or one, and passes taps to callbacks supplied by the caller. Only the six-argument
 * constructor calls initNumberpicker, and only after choosing the button group. After the
 * one-argument constructor the four picker fields stay null. The pickers are reachable only
 * through package-private fields, and onClick passes just the dialog to the listeners.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.base.common.util.StringUtils;
import com.xg.smartbed.R;

public class CustomNumberPickerDialog extends Dialog implements android.view.View.OnClickListener{
	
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
   * Does not call initNumberpicker, so the picker fields stay null and the pickers keep their
   * layout defaults. Only the left and right buttons are wired.
   */
  public CustomNumberPickerDialog(Context context) {
    super(context, R.style.custom_dialog);
    setContentView(R.layout.custom_dialog_number_picker);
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
  public CustomNumberPickerDialog(Context context,int buttonOption, String title, String message , OnOperationListener listener, OnSingleButtonListener buttonListener) {
    super(context, R.style.custom_dialog);
    setContentView(R.layout.custom_dialog_number_picker);
    
    // Option 1 wires singBtn, option 2 wires the pair, and any other value attaches no click
    // listener at all.
    switch (buttonOption) {
		case 1:
			showSingleButton();
			break;
		case 2:
			showDoubleButton();
			break;
		}
    
    // Runs after the button setup but before the title and message, and fills the four picker
    // fields that the rest of the class reads.
    initNumberpicker();
    
    if(listener!=null)
      operationListener = listener;
    if(buttonListener!=null)
      onSingleButtonListener = buttonListener;
    
    if(StringUtils.isNotEmpty(title))  
      setTitle(title);
      
    if(StringUtils.isNotEmpty(message))
      setMessage(message);
  }
  
  /**
   * Assigned only in initNumberpicker. Each picker's value is an index, not the displayed number.
   */
  NumberPicker numberpicker_low_1;
  NumberPicker numberpicker_low_2;
  NumberPicker numberpicker_high_1;
  NumberPicker numberpicker_high_2;
  
  
  void initNumberpicker(){
  	
    numberpicker_low_1 = (NumberPicker)findViewById(R.id.numberpicker_low_1);
    numberpicker_low_2 = (NumberPicker)findViewById(R.id.numberpicker_low_2);
    numberpicker_high_1 = (NumberPicker)findViewById(R.id.numberpicker_high_1);
    numberpicker_high_2 = (NumberPicker)findViewById(R.id.numberpicker_high_2);
    
    // A picker's value is an index from 0 to 9 into one of these arrays, and the string at that
    // index is what is shown. For example, value 3 shows "39" in a values1 picker and "3" in a
    // values2 picker.
    String[] values1 = {"36","37","38","39","40","41","42","43","44","45"};
    String[] values2 = {"0","1","2","3","4","5","6","7","8","9"};
    
    numberpicker_low_1.setDisplayedValues(values1);
    numberpicker_low_2.setDisplayedValues(values2);
    
    // The maximum is length-1 = 9, so the range 0..9 covers exactly the ten displayed strings.
    numberpicker_low_1.setMinValue(0);
    numberpicker_low_1.setMaxValue(values1.length-1);
    numberpicker_low_1.setValue(0);
    
    numberpicker_low_2.setMinValue(0);
    numberpicker_low_2.setMaxValue(values2.length-1);
    numberpicker_low_2.setValue(0);
    
    numberpicker_high_1.setDisplayedValues(values1);
    numberpicker_high_2.setDisplayedValues(values2);
    
    numberpicker_high_1.setMinValue(0);
    numberpicker_high_1.setMaxValue(values1.length-1);
    // Starting state: the low pair shows 36 and 0, and the high pair shows 37 and 0, because
    // high_1 starts at index 1, one step above low_1.
    numberpicker_high_1.setValue(1);
    
    numberpicker_high_2.setMinValue(0);
    numberpicker_high_2.setMaxValue(values2.length-1);
    numberpicker_high_2.setValue(0);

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
  
  public void setTag(Object object){
    findViewById(R.id.dialogTitle).setTag(object);
  }
  
  public Object getTag(){
    return findViewById(R.id.dialogTitle).getTag();
  }
  
  /**
   * Writes to dialogText as plain text with no scrolling set.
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
			// Both two-button cases call operationListener with no null check and leave the dialog
			// open, so the listener must exist and must dismiss the dialog itself.
			operationListener.onLeftClick(this);
			break;
		case R.id.dialogRightBtn:
			operationListener.onRightClick(this);
			break;
		case R.id.singBtn:
			if(onSingleButtonListener!=null){
				onSingleButtonListener.onClick(this);
			}
			// The single button always dismisses after its optional callback.
			this.dismiss();
			break;
		default:
			break;
		}
		
	}
}
