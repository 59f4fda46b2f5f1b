/*
 * Lets the user set a start and end time through 24-hour time-picker dialogs opened from the two
 * text fields, and tick weekdays, then packs them into the result item on confirm. Each time
 * field's text is both the value shown and the seed for its next dialog, so that text must stay in
 * "HH:mm" form.
 */
package com.xg.smartbed.client.ui.device;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.base.common.ui.base.BaseActivity;
import com.base.common.util.ToastAlert;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds one no-watch period: start and end time ("HH:mm") and its weekdays. Confirm returns result
 * 100 with the new NoWatchTimeItem (switched on) under "data".
 */
public class DeviceNoWatchTimeAddActivity extends BaseActivity {

    TextView text_time_start, text_time_end;
    /**
     * Seven CheckBoxes, Monday first, so child i is weekday i.
     */
    LinearLayout ll_week;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_nowatch_add);
        initTitle();
        titleHelper.setLeftButtonText("添加时间段");
        text_time_start = (TextView) findViewById(R.id.text_time_start);
        text_time_start.setOnClickListener(this);
        text_time_end = (TextView) findViewById(R.id.text_time_end);
        text_time_end.setOnClickListener(this);
        ll_week = (LinearLayout) findViewById(R.id.ll_week);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    void showTimeDialog(final TextView textView) {
        // The text must already hold "H:mm", from the layout or an earlier onTimeSet; otherwise
        // the index or parseInt below throws.
        String[] hm = textView.getText().toString().split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero-padded, so 7 and 5 become "07:05", which the split above parses again next
                // time.
                textView.setText(String.format("%02d:%02d", hourOfDay, minute));
            }
        }, Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), true).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_time_start:
            case R.id.text_time_end:
                showTimeDialog((TextView) v);
                break;
            case R.id.btn_confirm:
                List<Integer> days = new ArrayList<>();
                // Collects the indexes of the ticked children; with Monday and Wednesday ticked,
                // days is [0, 2]. The cast assumes every child of ll_week is a CheckBox.
                for (int i = 0; i < ll_week.getChildCount(); i++) {
                    if (((CheckBox) ll_week.getChildAt(i)).isChecked()) {
                        days.add(i);
                    }
                }
                // With no day ticked, the screen stays open and no result is set.
                if (days.isEmpty()) {
                    ToastAlert.showMsg("请选择重复日期");
                    return;
                }
                NoWatchTimeItem item = new NoWatchTimeItem();
                item.setStartTime(text_time_start.getText().toString());
                item.setEndTime(text_time_end.getText().toString());
                item.setDate(days);
                item.setIswitch(1);
                // The result code is 100, not RESULT_OK, so the caller must test for 100. putExtra
                // with an object compiles only if NoWatchTimeItem is Serializable or Parcelable.
                setResult(100, new Intent().putExtra("data", item));
                finish();
                break;
            default:
                // Clicks on any other view go to BaseActivity's handler.
                super.onClick(v);
        }
    }
}
