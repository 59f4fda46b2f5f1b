/*
 * Shows a month calendar and a sleep dial for the current baby, and fetches one day's sleep
 * segments from a remote service. onCreate sets year and month from DateUtils, builds the calendar
 * grid adapter and requests today's data. The arrows move year and month, and onClick passes the
 * new grid to the adapter. getSleepData sends a GET with the baby id and date, and handleResult
 * draws the returned segments and sums the seconds of those with status 1. When the server has
 * nothing for today, doHealthHBScan reads local heart/breath files and formatSleepData turns the
 * readings into status runs that span the whole day.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.db.model.MySelfInfo;
import com.base.common.network.volley.IRequest;
import com.base.common.network.volley.IResponse;
import com.base.common.network.volley.VolleyService;
import com.base.common.ui.base.BaseActivity;
import com.base.common.util.EnvironmentShare;
import com.base.common.util.ToastAlert;
import com.base.common.util.date.DateUtil;
import com.base.common.util.date.DateUtils;
import com.xg.smartbed.R;
import com.xg.smartbed.client.adapter.device.DeviceMattressSleepAdapter;
import com.xg.smartbed.client.bean.user.BabyMattressException;
import com.xg.smartbed.client.bean.user.BabySleep;
import com.xg.smartbed.client.bean.user.BabySleepResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DeviceMattressSleepActivity extends BaseActivity {
	TextView title;
	private int year;
	private int month;
	private String titleStr;
	/**
	 * Grid of 6 rows by 7 columns from DateUtils.getDayOfMonthFormat, replaced on each month
	 * change and handed to the adapter.
	 */
	private int[][] days = new int[6][7];

	ImageView img_pre, img_next;

	GridView gridView;
	DeviceMattressSleepAdapter adapter;


	TextView text_sleep_value;

	BiaoPanView biaopan;

	String bBabyId;
	MySelfInfo mySelfInfo;
	/**
	 * Sent to the service and prefixed to every reading time in formatSleepData; handleResult
	 * compares it with the current date to decide whether local files may be used.
	 */
	String selectedDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sleep_gridview);
		initData();
		initView();
	}

	private void initData() {
		year = DateUtils.getYear();
		month = DateUtils.getMonth();
		mySelfInfo = MySelfInfo.getInstance();
	}


	private void initView() {
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.topBackButtonLayout).setOnClickListener(this);
		text_sleep_value = (TextView) findViewById(R.id.text_sleep_value);
		
		biaopan = (BiaoPanView) findViewById(R.id.biaopan);

		days = DateUtils.getDayOfMonthFormat(year, month);

		gridView = (GridView) findViewById(R.id.gridView);
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_pre.setOnClickListener(this);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setOnClickListener(this);
		adapter = new DeviceMattressSleepAdapter(this, days, year, month);
		gridView.setAdapter(adapter);
		// Read before getSleepData because the request parameters and the local file-name filter
		// both use it.
		bBabyId = mySelfInfo.getCurrentBabyId();
		selectedDate = DateUtil.getCurrentDate();
		getSleepData(selectedDate);
	}

	private int[][] nextMonth() {
		// Wraps the year, so December of one year steps to January of the next; prevMonth mirrors
		// this.
		if (month == 12) {
			month = 1;
			year++;
		} else {
			month++;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		setTile();
		return days;
	}

	private int[][] prevMonth() {
		if (month == 1) {
			month = 12;
			year--;
		} else {
			month--;
		}
		days = DateUtils.getDayOfMonthFormat(year, month);
		setTile();
		return days;
	}

	private void setTile() {
		titleStr = year + "年" + month + "月";
		title.setText(titleStr);
	}



	/**
	 * Stores the date before the request so handleResult and formatSleepData use it, but the title
	 * shows the year and month fields, not the month of this date.
	 */
	public void getSleepData(String date){
		selectedDate = date;
		setTile();
		showProgressDialog("查询数据中...");
		final HashMap<String, String> params = new HashMap<>();
		params.put("bBabyId", bBabyId);
		params.put("date", date);

		VolleyService.newInstance("https://api.sleepcare.example/trial/data/queryTSleepList")
				.setTypeClass(BabySleepResult.class)
				.setRequest(new IRequest() {
					@Override
					public HashMap<String, String> getParams(String webUrl) {
						return params;
					}
				})
				.setResponse(new IResponse<BabySleepResult>() {
					@Override
					public void onSuccess(String baseUrl, String url, BabySleepResult result) {
						hideProgressDialog();
						// A null result or null data hides the dialog but leaves the dial and the
						// total text unchanged.
						if (result!=null&&result.getData()!=null) {
							handleResult(result.getData().gettSleepTime());
						}
					}

					@Override
					public void onFailure(String baseUrl, int errorType, String error) {
						hideProgressDialog();
						ToastAlert.showMsg(error+"");
					}
				})
				.doGet();

	}


	/**
	 * The dial is drawn with the list even when it is null or empty. Durations are seconds:
	 * segments (s=0, n=3600) and (s=1, n=5400) give a total of 5400 passed to secToTime.
	 */
	void handleResult(List<BabySleep> sleepData){
		biaopan.drawSleepCycle(sleepData);
		int totalTime = 0;
		if (sleepData!=null&&sleepData.size()>0) {
			for (BabySleep data:sleepData) {
				if ( data.getS()==1) {
					totalTime += data.getN();
				}
			}
			text_sleep_value.setText(DateUtil.secToTime(totalTime));
		}else {
			// Local files are only consulted for today's date; any other empty day shows zero.
			if (selectedDate.equals(DateUtil.getCurrentDate())) {
				List<BabyMattressException> datas = doHealthHBScan();
				List<BabySleep> processedData = formatSleepData(datas);
				if (processedData!=null&&processedData.size()>0) {
					biaopan.drawSleepCycle(processedData);
					for (BabySleep data:processedData) {
						if ( data.getS()==1) {
							totalTime += data.getN();
						}
					}
					text_sleep_value.setText(DateUtil.secToTime(totalTime));
				}else {
					text_sleep_value.setText("00小时00分");
					ToastAlert.showMsg("暂无睡眠数据");
				}
			}else {
				text_sleep_value.setText("00小时00分");
				ToastAlert.showMsg("暂无睡眠数据");
			}
		}
	}



	/**
	 * Builds segments that cover the selected day from midnight to 23:59:59. Example: readings at
	 * 01:00 status 1, 02:00 status 1 and 03:00 status 0 give s=0 n=3600, then s=1 n=7200 at the
	 * change, no trailing run since 03:00 to 03:00 is 0, and a closing s=0 n=75600, a total of
	 * 86400. Returns null for null or empty input, which handleResult treats as no data.
	 */
	List<BabySleep> formatSleepData(List<BabyMattressException> sleepData){
		if (sleepData!=null&&sleepData.size()>0) {
			List<BabySleep> clouds = new ArrayList<>();
			int lastStatus = sleepData.get(0).getStatus();
			String lastDate = sleepData.get(0).getAddTime();
			// addTime is joined after the date like the "00:00:00" literal, so it is read as a
			// time of day; a first reading exactly at midnight adds no leading gap.
			int n = DateUtil.getDiffSecond(selectedDate+" 00:00:00", selectedDate+" "+lastDate);
			if (n>0) {
				BabySleep data = new BabySleep();
				data.setS(0);
				data.setN(n);
				clouds.add(data);
			}

			// The loop starts at the first reading, which matches lastStatus and adds nothing.
			// Runs of equal status collapse, so an entry appears where the status changes and once
			// more for the final run.
			for (BabyMattressException  bedCloudData: sleepData) {
				if (lastStatus!=bedCloudData.getStatus()) {
					BabySleep data = new BabySleep();
					data.setS(lastStatus);
					data.setN(DateUtil.getDiffSecond(selectedDate+" "+lastDate, selectedDate+" "+bedCloudData.getAddTime()));
					lastDate=bedCloudData.getAddTime();
					lastStatus=bedCloudData.getStatus();
					clouds.add(data);
				}
			}
			n = DateUtil.getDiffSecond(selectedDate+" "+lastDate, selectedDate+" "+sleepData.get(sleepData.size()-1).getAddTime());
			if (n>0) {
				BabySleep data = new BabySleep();
				data.setS(lastStatus);
				data.setN(n);
				clouds.add(data);
			}
			// The +1 brings the closing segment to the end of the day, and n>=0 keeps a 1-second
			// segment even when the last reading is at 23:59:59.
			n = DateUtil.getDiffSecond(selectedDate+" "+sleepData.get(sleepData.size()-1).getAddTime(), selectedDate+" "+"23:59:59");
			if (n>=0) {
				BabySleep data = new BabySleep();
				data.setS(0);
				data.setN(n+1);
				clouds.add(data);
			}
			return clouds;
		}
		return null;
	}



	/**
	 * 遍历心跳呼吸文件
	 */
	List<BabyMattressException> doHealthHBScan(){
		// Uses only files whose names start with "bh", are non-empty, and contain today's date and
		// the baby id. Each line must have six space-separated fields: time, heart rate,
		// breathing, status, heart-rate status and breathing status. Lines with any other field
		// count, or with "0" in either of the last two fields, are skipped. Each matching file
		// with lines starts a new list, so only the last such file's readings are returned. A
		// parse error ends that file but keeps the readings already added.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = dateFormatter.format(new Date());
		File hbDir = EnvironmentShare.getHealthHBFileDir();
		List<BabyMattressException> resultList = null;
		if(hbDir.exists()){
			File[] files = hbDir.listFiles();
			if(files != null && files.length > 0){
				for(File f : files){

					File tmp = checkFileType(f, "bh");
					if (tmp!=null&&f.getName().contains(nowDate) && f.getName().contains(bBabyId)) {
						FileInputStream fis = null;
						InputStreamReader isr = null;
						BufferedReader br = null;
						try{
							List<String> tmplist = new ArrayList<String>();
							fis = new FileInputStream(tmp);
							isr = new InputStreamReader(fis, "UTF-8");
							br = new BufferedReader(isr);
							String line = null;
							while((line = br.readLine()) != null){
								tmplist.add(line);
							}

							if(tmplist.size() > 0){
								resultList = new ArrayList<BabyMattressException>();
								for(String msg : tmplist){
									BabyMattressException item = new BabyMattressException();
									String[] msgList = msg.split(" ");
									if (msgList.length==6) {
										if (msgList[4].equals("0")||msgList[5].equals("0")) {
											continue;
										}
									}else {
										continue;
									}
									item.setAddTime(msgList[0]);
									item.setHeartrate(Integer.parseInt(msgList[1]));
									item.setBreathing(Integer.parseInt(msgList[2]));
									item.setStatus(Integer.parseInt(msgList[3]));
									item.setHeartrateStatus(Integer.parseInt(msgList[4]));
									item.setBreathingStatus(Integer.parseInt(msgList[5]));
									resultList.add(item);
								}
							}
						}catch (Exception e) {
                            e.printStackTrace();
						}finally {
							try {
								// Closing the BufferedReader also closes the wrapped reader and
								// stream; the stream is closed directly only when the reader was
								// never built.
								if (br!=null) br.close(); else if (fis!=null) fis.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		return resultList;

	}





	File checkFileType(File f, String type){

		// Returns the file only when its name has the given prefix and it holds data, so empty
		// files are skipped by the caller.
		if(f.getName().startsWith(type) && f.length() > 0)
			return f;

		return null;
	}



	@Override
	public void onClick(View v) {

		// Changing the month only redraws the calendar; no sleep data is fetched until
		// getSleepData is called with a new date.
		switch (v.getId()) {
		case R.id.img_pre:
			prevMonth();
			adapter.changeMonth(days,year,month);
			break;

		case R.id.img_next:
			nextMonth();
			adapter.changeMonth(days,year,month);
			break;
		case R.id.topBackButtonLayout:
			finish();
			break;
		}
	}
}
