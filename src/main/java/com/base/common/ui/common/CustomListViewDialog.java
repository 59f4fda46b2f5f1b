/*
 * Wraps a ListView in a titled dialog. The constructor inflates custom_listview_dialog, caches the
 * title and list views, and hands the given adapter and item-click listener straight to the list.
 */
package com.base.common.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.smartbed.R;

public class CustomListViewDialog extends Dialog{
  
  public CustomListViewDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener lisenter) {
    super(context, R.style.custom_dialog);
    this.setContentView(R.layout.custom_listview_dialog);
    text_title = (TextView)findViewById(R.id.text_title);
    listview = (ListView)findViewById(R.id.listview);
    listview.setAdapter(adapter);
    listview.setOnItemClickListener(lisenter);
  }
  
  /**
   * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence). A call
   * whose argument is typed as CharSequence goes to the inherited method instead.
   */
  public void setTitle(String title){
    text_title.setText(title);
  }
  
   TextView text_title;
   ListView listview;

}
