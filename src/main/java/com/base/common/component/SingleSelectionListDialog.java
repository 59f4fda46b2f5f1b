/*
 * Shows a dialog listing maps, with each row displaying the value under one chosen key. Tapping a
 * row dismisses the dialog and hands that row's whole map to the OnItemClick callback. Callers use
 * create and then show(keyName, list); show stores the key that the adapter's getView reads.
 */
package com.base.common.component;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.util.AppTools;
import com.xg.smartbed.R;

import java.util.HashMap;
import java.util.List;

/**
 * 单选Dialog
 */
public class SingleSelectionListDialog extends Dialog {
    private Context _context;
    private String keyName;
    private LayoutInflater layoutInflater;//布局填充
    private OnItemClick onItemClick;
    private ListView listView;//列表
    private View dialogContentView;//弹出

    /**
     * The constructor is protected, so code outside the package or a subclass goes through create.
     * The content view is inflated once, and its ListView is reused by each show.
     */
    protected SingleSelectionListDialog(Context context, OnItemClick onItemClick) {
        super(context, R.style.custom_dialog);
        this._context = context;
        this.onItemClick = onItemClick;
        layoutInflater = LayoutInflater.from(_context);
        dialogContentView = layoutInflater.inflate(R.layout.dialog_address_location_listview, null);
        listView = (ListView) dialogContentView.findViewById(R.id.listView);
        this.setCanceledOnTouchOutside(true);
        super.setContentView(dialogContentView);

    }

    /**
     * 创建SingleSelectionListDialog
     *
     * @param context
     * @param onItemClick 选择回调
     * @return
     */
    public static SingleSelectionListDialog create(Context context, OnItemClick onItemClick) {
        SingleSelectionListDialog singleSelectionListDialog = new SingleSelectionListDialog(context, onItemClick);
        Window dialogWindow = singleSelectionListDialog.getWindow();
        // The same style resource passed to the constructor is also used for the window
        // animations.
        dialogWindow.setWindowAnimations(R.style.custom_dialog);

        return singleSelectionListDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu and Back both close the dialog and consume the key, even when the dialog is not
        // showing.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isShowing()) {
                this.dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * @param keyName      需要展示的字段
     * @param keyValueList 内容数据
     */
    public void show(String keyName, final List<HashMap<String, String>> keyValueList) {
        // The click listener and adapter are rebuilt on each call, so the callback always receives
        // an item from the list passed most recently.
        this.keyName = keyName;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the callback runs, so the callback can open
                // another dialog.
                SingleSelectionListDialog.this.dismiss();
                onItemClick.onItemClick(keyValueList.get(position));
            }
        });

        listView.setAdapter(new MyAdapter(keyValueList));
        super.show();
    }

    class MyAdapter extends BaseAdapter {
        private final List<HashMap<String, String>> keyValueList;
        /**
         * Every row is forced to the same height, the value AppTools.dip2px returns for 60.
         */
        private final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, AppTools.dip2px(_context, 60));
        private LayoutInflater layoutInflater;

        public MyAdapter(List<HashMap<String, String>> keyValueList) {
            this.keyValueList = keyValueList;
            layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return keyValueList.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return keyValueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tx;
            if (convertView == null) {
                // Recycled rows are reused as they are, which requires the layout_text root to be
                // a TextView.
                convertView = tx = (TextView) layoutInflater.inflate(R.layout.layout_text, parent, false);
            } else {
                tx = (TextView) convertView;
            }
            HashMap<String, String> item = getItem(position);
            tx.setLayoutParams(layoutParams);
            // A map without keyName yields null, which TextView shows as empty text.
            tx.setText(item.get(keyName));
            return tx;
        }
    }

    public interface OnItemClick {
        void onItemClick(HashMap<String, String> itemValue);
    }
}
