/*
 * Shows and edits the baby bed's "do not watch" time periods, which are stored as a JSON string on
 * the current baby device. The list is parsed from that JSON when the view is built and shown
 * through the inner adapter. Rows can be added through DeviceNoWatchTimeAddActivity, deleted by
 * swiping, or toggled with a switch. On back, the list is turned into JSON again and compared with
 * the string it was loaded from; only if they differ is the update posted to the server, which
 * then closes the screen with result 100. The set of open SwipeListLayout rows is shared by the
 * scroll listener and the swipe listener, so that at most one row stays open.
 */
package com.xg.smartbed.client.ui.device;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.JsonHelper;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.ui.common.ShoppingCartTitleHelper;
import com.base.common.ui.common.SwipeListLayout;
import com.base.common.util.ToastAlert;
import com.google.gson.reflect.TypeToken;
import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.NoWatchTimeItem;
import com.xg.smartbed.client.bean.user.UserBabyItemResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Must be started after a baby device has been selected; without one, the list stays empty and
 * back just finishes.
 */
public class DeviceNoWatchTimeActivity extends BaseActivity {
    MySelfInfo  mySelfInfo;

    ListView        listview;
    TextView        topRightButton;

    NoWatchingTimeAdapter adapter;

    private List<String> list = new ArrayList<>(15);
    private Set<SwipeListLayout> sets = new HashSet();//存放已被打开的SwipeListLayout

    boolean isChanged = false;
    /**
     * Set while the update request is in flight; if back is pressed during that time, the screen
     * simply finishes instead of posting again.
     */
    boolean isProcessing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_nowatch_list);
        initData();
        initView();
    }

    void initData(){
        mySelfInfo = MySelfInfo.getInstance();

    }

    private void initView() {
        this.initTitle();
        this.titleHelper.setTitleStyle(ShoppingCartTitleHelper.WITH_L_RBUTTON);
        this.titleHelper.setLeftButtonText("不可观看时间");
        this.findViewById(R.id.topBackButtonLayout).setOnClickListener(this);

        topRightButton = (TextView) findViewById(R.id.topRightButton);
        Drawable drawable_msg= getResources().getDrawable(R.drawable.xg_home_add);
        topRightButton. setCompoundDrawablesWithIntrinsicBounds (null ,null, drawable_msg, null);
        topRightButton.setOnClickListener(this);

        listview =(ListView) findViewById(R.id.listview);
        adapter = new NoWatchingTimeAdapter(this, new ArrayList<NoWatchTimeItem>());
        listview.setAdapter(adapter);

        // Starting a touch scroll closes any swiped-open row, so no delete button stays exposed on
        // a row that moves.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {//按住滚动
                    if (sets.size() > 0) {
                        for (SwipeListLayout s : sets) {
                            s.setStatus(SwipeListLayout.Status.Close, true);
                            sets.remove(s);
                        }
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // With no current device, nowatchStr stays null, which onClick reads as "nothing to save".
        if (mySelfInfo.getCurrentBabyDevice()==null)
            return;
        nowatchStr = mySelfInfo.getCurrentBabyDevice().getbBabyBed().getDoNotWatchTheTimePeriod();
        // Parsed into a separate list; the adapter copies its references, so toggling a switch
        // edits these same items.
        noWatchTimeItemList= JsonHelper.getList(nowatchStr,new TypeToken<List<NoWatchTimeItem>>(){}.getType());
        // Nothing stored yet: start from an empty list, and compare against its JSON on exit.
        if (noWatchTimeItemList==null) {
            noWatchTimeItemList = new ArrayList<>();
            nowatchStr = JsonHelper.getJson(noWatchTimeItemList);
        }
        adapter.setItems(noWatchTimeItemList);

    }

    /**
     * Baseline JSON of the stored periods; back compares it with the current list to decide
     * whether to save.
     */
    String nowatchStr;
    List<NoWatchTimeItem> noWatchTimeItemList = new ArrayList<>();


    /**
     * Posts the appCode, the current baby id and the new period JSON. On success it returns result
     * 100 to the caller and closes; on failure it shows the server message and stays open, so back
     * can retry.
     */
    void updateBabyDeviceInfo(final String athlNowatch){
        final HashMap<String,String> params = new HashMap<>();
        params.put("appCode",mySelfInfo.getAppCode());
        params.put("bBabyId",""+mySelfInfo.getCurrentBabyDevice().getbBaby().getbBabyId());
        params.put("doNotWatchTheTimePeriod",athlNowatch);
        isProcessing = true;
        VolleyService.newInstance("https://www.babybed.example/app/bBaby/updateEquipment")
                .setTypeClass(UserBabyItemResult.class).setRequest(new IRequest() {
            @Override
            public HashMap<String, String> getParams(String requestUrl) {
                return params;
            }
        }).setResponse(new IResponse<UserBabyItemResult>() {
            @Override
            public void onSuccess(String requestUrl, String errorcode, UserBabyItemResult result) {
                isProcessing = false;
                ToastAlert.showMsg("修改成功");
                DeviceNoWatchTimeActivity.this.setResult(100);
                DeviceNoWatchTimeActivity.this.finish();
            }
            @Override
            public void onFailure(String requestUrl, int errorcode, String errorMsg) {
                isProcessing = false;
                ToastAlert.showMsg(errorMsg);
            }
        }).doPost();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackButtonLayout: {
                // Example: the stored value holds one period, and the user deletes it. The list's
                // JSON no longer equals nowatchStr, so the update is posted instead of finishing.
                if (!isProcessing && nowatchStr != null) {
                    if (!nowatchStr.equals(JsonHelper.getJson(noWatchTimeItemList)))
                        updateBabyDeviceInfo(JsonHelper.getJson(noWatchTimeItemList));
                    else
                        finish();
                }else
                    finish();
                break;
            }
            case R.id.topRightButton: {
                Intent intent = new Intent(this, DeviceNoWatchTimeAddActivity.class);
                // Request code 99 is matched in onActivityResult, which also needs result 100 and
                // a serializable "data" extra.
                startActivityForResult(intent, 99);
                break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New periods go into the backing list first and are then copied into the adapter, keeping
        // both lists in the same order.
        if (requestCode ==99 && resultCode ==100){
            NoWatchTimeItem item = (NoWatchTimeItem) data.getSerializableExtra("data");
            if (item!=null) {
                isChanged = true;
                noWatchTimeItemList.add(item);
                adapter.setItems(noWatchTimeItemList) ;
            }
        }
    }

    /**
     * Keeps its own list, filled by copying through setItems, so every structural change must be
     * made to both this list and noWatchTimeItemList at the same index.
     */
    class NoWatchingTimeAdapter extends BaseAdapter {

        List<NoWatchTimeItem> list;
        Context context;

        public NoWatchingTimeAdapter(Context context, ArrayList<NoWatchTimeItem> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public NoWatchTimeItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_device_nowatch_time, null);
                holder = new ViewHolder();
                holder.text_time_start = (TextView) convertView.findViewById(R.id.text_time_start);
                holder.text_time_end = (TextView) convertView.findViewById(R.id.text_time_end);
                holder.text_watch_day = (TextView) convertView.findViewById(R.id.text_watch_day);
                holder.check_switch = (CheckBox) convertView.findViewById(R.id.check_switch);
                holder.swipeListLayout = (SwipeListLayout) convertView.findViewById(R.id.swipe_layout);
                holder.text_delete = (TextView) convertView.findViewById(R.id.text_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NoWatchTimeItem item = getItem(position);

            holder.text_time_start.setText(item.getStartTime());
            holder.text_time_end.setText(item.getEndTime());

            // Seven entries are shown as "every day". Otherwise each index from 0 to 6 maps to
            // Monday through Sunday. For example, [0,2,4] becomes "周一 周三 周五" after the trailing
            // space is trimmed; other values add nothing.
            if (item.getDate()!=null && item.getDate().size()==7)
                holder.text_watch_day.setText("每天");
            else if (item.getDate()!=null){
                String days = "";
                for (Integer week : item.getDate()) {
                    if (week == 0) {
                        days = days + "周一 ";
                    } else if (week == 1) {
                        days = days + "周二 ";
                    } else if (week == 2) {
                        days = days + "周三 ";
                    } else if (week == 3) {
                        days = days + "周四 ";
                    } else if (week == 4) {
                        days = days + "周五 ";
                    } else if (week == 5) {
                        days = days + "周六 ";
                    } else if (week == 6) {
                        days = days + "周日 ";
                    }
                }
                holder.text_watch_day.setText(days.trim());
            }

            // A new listener is attached on every bind, so a recycled row reports its swipe state
            // for the layout it now holds.
            holder.swipeListLayout.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.swipeListLayout));

            final ViewHolder deleteHolder = holder;
            holder.text_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteHolder.swipeListLayout.setStatus(SwipeListLayout.Status.Close, true);
                    // The same position is removed from both lists so that their indexes stay
                    // aligned; position is the one captured when this row was last bound.
                    list.remove(position);
                    isChanged = true;
                    noWatchTimeItemList.remove(position);
                    notifyDataSetChanged();
                }
            });

            // The old listener of a recycled row is dropped first, so setChecked cannot write into
            // the item that row showed before.
            holder.check_switch.setOnCheckedChangeListener(null);
            if (item.getIswitch()==1)
                holder.check_switch.setChecked(true);
            else
                holder.check_switch.setChecked(false);
            // The toggle writes 1 or 0 straight into the shared item, so the JSON comparison on
            // back sees the change with no further step.
            holder.check_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setIswitch(isChecked ? 1 : 0);
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public void addItems(List<NoWatchTimeItem> objects) {
            this.list.addAll(objects);
            notifyDataSetChanged();
        }

        /**
         * Clears first and then copies, so passing the backing list shows it again without
         * doubling its entries.
         */
        public void setItems(List<NoWatchTimeItem> objects) {
            this.list.clear();
            this.list.addAll(objects);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView text_time_start, text_time_end, text_watch_day, text_delete;
            SwipeListLayout swipeListLayout;
            CheckBox check_switch;
        }

    }

    /**
     * Tracks which row is open in the activity's shared set, so that opening one row closes any
     * other.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Before this row is recorded, every other open row is closed and removed, leaving
            // this row as the only entry.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                // Any state other than Open drops the row, so the scroll listener does not try to
                // close it again.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }

    }

}
