/*
 * Runs a staged self-check of the current air conditioner, shows its progress and failed items,
 * and saves each run as a record. A start click resets the counters and asks smartBoxManager for
 * stage 0; each reply arrives in dataReceive as action 35, is matched against the items loaded
 * from the assets spreadsheet, and is checked item by item in an AirCheckTask. When a task ends,
 * the next stage is requested until stage 5 is done, and then the handler saves the record and
 * shows the outcome. Stopping by button, back key, onStop, timeout or error cancels the task,
 * saves what was counted so far and resets the screen 1.5 s later. The counters okCount,
 * errorCount and allCount and the adapter's list are shared by the task callbacks, the record
 * writer and the screen.
 */
package com.velrotro.mideachina.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.setting.help.BaoxiuActivity;
import com.velrotro.mideachina.bean.MAirCheckItem;
import com.velrotro.mideachina.bean.MAirCheckRecord;
import com.velrotro.mideachina.bean.MDevice;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.dao.AirCheckItemDao;
import com.velrotro.mideachina.dao.AirRecordDao;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.MTextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class KongtiaotijianActivity extends SimpleActivity {
    /**
     * Message code the handler treats as "all stages finished"; 1001 is the other code it handles,
     * sent by stopAirCheck.
     */
    protected static final int Get_Check_Reulst = 11;

    /**
     * 当前检测下标
     */
    private int currCheckIndex = -1;
    /**
     * 检测进度布局
     */
    private ViewGroup checkProcessLayout;
    /**
     * 开始检测按钮
     */
    Button begin_check;
    /**
     * 检测进度条
     */
    private ProgressBar checkSeek;
    /**
     * 检测显示提示
     */
    private TextView checkItemTitle;
    /**
     * 显示检测进度
     */
    private TextView checkProcessResultTv;
    /**
     * 显示最后检测时间
     */
    private TextView lastCheckRecordTime;
    /**
     * 检测异常列表
     */
    private ListView errorList;
    /**
     * 停止检测按钮
     */
    private Button checkStopBtn;
    /**
     * 检测任务
     */
    private AirCheckTask airCheckTask;
    /**
     * 记录封装类
     */
    private AirRecordDao airRecordDao;
    /**
     * 检测子项类
     */
    private AirCheckItemDao airCheckItemDao;
    /**
     * 目前检测状态
     */
    private boolean isStartCheck;
    /**
     * 检测项目集合
     */
    private Map<String, MAirCheckItem> testNameMap;

    /**
     * Holds only the items whose check failed; recordData saves exactly this list with the record.
     */
    private ErrorInfoAdapter errorInfoAdapter;

    /**
     * 显示检测进度
     */
    private TextView showProcesTv;
    private TextView checkSizeTv;
    private TextView okSizeTv;
    private TextView errorSizeTv;

    /**
     * Number of items that passed in the current run, or in the last saved record while the screen
     * is idle.
     */
    private int okCount;
    /**
     * Number of failed items, counted the same way as okCount; a value above 0 when the run ends
     * makes the handler show the error dialog.
     */
    private int errorCount;
    /**
     * Items checked so far; onProgressUpdate stops the run once this exceeds the number of known
     * items.
     */
    private int allCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The history button opens the record list and is hidden when the control model is 4.
        this.setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.kongtiaotijian)));
        // 设置布局文件
        this.setCenterViewLayout(R.layout.layout_kongtiaotijian);
        this.initLeftBtn(null, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        this.rightBtn.setVisibility(View.GONE);
        if (application.getControlModel() == 4) {
        	rightImgBtn.setVisibility(View.GONE);
        }else {
		   rightImgBtn.setVisibility(View.VISIBLE);
	    }
        this.rightImgBtn.setBackgroundResource(R.drawable.list_bt);
        this.rightImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(KongtiaotijianActivity.this, TijianjilvActivity.class);
                startActivity(intent);
            }
        });
        begin_check = (Button) findViewById(R.id.begin_check);
        checkProcessLayout = (ViewGroup) findViewById(R.id.show_air_check_process_layout);
        checkSeek = (ProgressBar) findViewById(R.id.air_check_process_bar);
        // Progress runs from 0 to 100; readCheckInfo sets it to stage × 20, so stage 5 reaches
        // 100.
        checkSeek.setMax(100);
        checkSeek.setIndeterminate(false);

        checkStopBtn = (Button) findViewById(R.id.air_check_stop_btn);
        showProcesTv = (TextView) findViewById(R.id.air_check_show_process_tv);
        checkItemTitle = (TextView) findViewById(R.id.show_check_item_tv);
        lastCheckRecordTime = (TextView) findViewById(R.id.air_check_last_time);
        checkProcessResultTv = (TextView) findViewById(R.id.air_check_process_result);

        checkSizeTv = (TextView) findViewById(R.id.air_check_show_size_tv);
        okSizeTv = (TextView) findViewById(R.id.air_check_ok_show_tv);
        errorSizeTv = (TextView) findViewById(R.id.air_check_error_show_tv);

        errorList = (ListView) findViewById(R.id.air_check_show_error_info_list);
        begin_check.setVisibility(View.VISIBLE);
        // The screen starts idle: start button shown, progress area hidden.
        checkProcessLayout.setVisibility(View.GONE);
        showProcesTv.setVisibility(View.GONE);

        checkItemTitle.setText(getString(R.string.zuihoutijianshijian));
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the item table before anything else, so testNameMap is filled before any check
        // reply can be matched against it.
        initTestItemName();

        airRecordDao = new AirRecordDao();
        airCheckItemDao = new AirCheckItemDao();
        errorInfoAdapter = new ErrorInfoAdapter();
        errorList.setAdapter(errorInfoAdapter);

        if (application.getControlModel() == 4) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the summary and error list always reflect the
        // latest saved record.
        showLastRecord();
    }

    /**
     * 获取上一次的检测记录
     */
    private void showLastRecord() {
        // Counters and the list are reset first, so a device with no record shows zeros and an
        // empty list.
        allCount = 0;
        okCount = 0;
        errorCount = 0;
        errorInfoAdapter.data.clear();
        errorInfoAdapter.notifyDataSetChanged();
        List<MAirCheckItem> itemList = null;

        // The record is looked up by the current device's sub code, the same value recordData
        // stores.
        MAirCheckRecord lastRecord = airRecordDao.getLastRecord(application.getCurrDevice().getDeviceSubCode());
        if (lastRecord != null) {
            itemList = airCheckItemDao.findByRecord(lastRecord.getId());
            // The total is rebuilt from the stored counts, e.g. 3 errors and 12 passes show as 15
            // items.
            allCount = lastRecord.getErrorCount() + lastRecord.getOkCount();
            okCount = lastRecord.getOkCount();
            errorCount = lastRecord.getErrorCount();
        }

        updateCheckInfo(itemList);
        updateLastRecordInfo(lastRecord);

    }

    /**
     * 从assets中的表格读取检测项目及其范围，读到越界的行为止
     */
    @SuppressWarnings("deprecation")
    private void initTestItemName() {
        // Item keys in this map are upper-case, and dealWithBackData upper-cases reply keys before
        // lookup; a repeated key in the sheet keeps only its last row.
        testNameMap = new HashMap<String, MAirCheckItem>();
        InputStream in = null;
        Workbook book = null;
        try {
            in = getAssets().open("air_check_items.xls");
            book = Workbook.getWorkbook(in);
            Sheet sheet = book.getSheet(0);
            // Reading starts at row 1, so row 0 is never turned into an item. The loop has no row
            // limit of its own and ends at the first row that sheet.getCell cannot return, where
            // the catch closes the workbook and breaks.
            for (int i = 1; i > 0; i++) {
                Cell cell2;
                Cell cell3;
                Cell cell4;
                try {
                    cell2 = sheet.getCell(0, i);
                    cell3 = sheet.getCell(1, i);
                    cell4 = sheet.getCell(2, i);
                } catch (Exception e) {
                    book.close();
                    break;
                }
                // Column 0 holds the key, column 1 the display name and column 2 the allowed range
                // text.
                String key = cell2.getContents();
                String name = cell3.getContents();
                String rang = cell4.getContents();
                try {
                    key = key.toUpperCase();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                MAirCheckItem item;
                int min1 = 0;
                int max1 = 0;

                int min2 = 0;
                int max2 = 0;
                boolean have2Range = false;

                // A range "10-30,50-80" gives min=10, max=30, min2=50, max2=80 with two ranges;
                // "10-30" gives only min and max; any other text leaves every bound 0. A value
                // that Integer.parseInt rejects throws to the outer catch, which stops reading and
                // keeps only the rows already added.
                if (rang.contains(",")) {
                    String[] split = rang.split(",");
                    String[] split2 = split[0].split("-");
                    String[] split3 = split[1].split("-");

                    min1 = Integer.parseInt(split2[0]);
                    max1 = Integer.parseInt(split2[1]);

                    min2 = Integer.parseInt(split3[0]);
                    max2 = Integer.parseInt(split3[1]);

                    have2Range = true;
                } else if (rang.contains("-")) {
                    String[] split = rang.split("-");
                    min1 = Integer.parseInt(split[0]);
                    max1 = Integer.parseInt(split[1]);

                }
                try {
                    name = name.toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                item = new MAirCheckItem();
                item.setCheckKey(key);
                item.setName(name);
                item.setHave2Rang(have2Range);
                item.setMin(min1);
                item.setMin2(min2);
                item.setMax(max1);
                item.setMax2(max2);
                testNameMap.put(key, item);
            }

        } catch (Exception e) {
            // On failure, the workbook is closed here and the stream in finally, so both are
            // released whether reading ended by break or by exception.
            e.printStackTrace();
            if (book != null) {
                book.close();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i("CheckIntemSize", "testNameMap: " + testNameMap.size());
    }

    /**
     * 更新最后一次检测记录
     *
     * @param lastRecord
     */
    private void updateLastRecordInfo(MAirCheckRecord lastRecord) {
        // Empty strings stand in when no record exists, so the labels are cleared rather than left
        // with old values.
        String date = "";
        String status = "";
        if (lastRecord != null) {
            date = lastRecord.getDate();
            status = lastRecord.getStatus();
        }
        try {
            // A date stored by recordData as yyyy-MM-dd HH:mm:ss has 19 characters; dropping the
            // last 3 removes ":ss" and leaves 16, matching the minute-level time shown after a
            // run.
            if (date.length() > 16) {
                date = date.substring(0, date.length() - 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastCheckRecordTime.setText(date);

        // The status is wrapped in a blue colour tag and rendered through Html.fromHtml, so the
        // colour only takes effect because of that call.
        String resultContent = MTextUtils.getColorText("#4388bc", status) + getString(R.string.chenman);
        checkProcessResultTv.setText(Html.fromHtml(resultContent));

    }

    /**
     * 测试返回之后，检查所有item
     *
     * @param tempItem
     */
    private void updateCheckInfo(List<MAirCheckItem> tempItem) {
        // Counter labels are always refreshed from the fields, but list items are only appended;
        // callers clear the adapter first when a fresh list is wanted.
        String word = getString(R.string.item);
        String allCountStr = allCount + " " + word;
        String okCountStr = okCount + " " + word;
        String errorCountStr = errorCount + " " + word;
        checkSizeTv.setText(allCountStr);
        okSizeTv.setText(okCountStr);
        errorSizeTv.setText(errorCountStr);
        if (tempItem != null) {
            for (MAirCheckItem mAirCheckItem : tempItem) {
                // Only items whose check failed reach the list; passed items are counted but not
                // shown.
                if (!mAirCheckItem.isResult()) {
                    errorInfoAdapter.data.add(mAirCheckItem);
                }
            }
            errorInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新检测过程
     *
     * @param item
     */
    public void updateCheckItemName(MAirCheckItem item) {
        // During a run, the last-check-time label is reused to show the name of the item just
        // checked.
        lastCheckRecordTime.setText(item.getName());
    }

    @Override
    protected void initListener() {
        super.initListener();
        updateUI(50);
        begin_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Starting a check is ignored when the control model is 4.
                if (application.getControlModel() != 4) {
                    startAirTask();
                }
            }
        });

        checkStopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                stopAirCheck();
            }
        });
    }

    /**
     * 开始检测
     */
    private void startAirTask() {
        // The 20-second over-timer is started once for the whole run; if it fires, overTimer stops
        // the check.
        isStartCheck = true;
        startOverTimer(20 * 1000);
        showCheckingUI(true);
        clearTempData();
        readCheckInfo();
    }

    /**
     * 清空数据
     */
    private void clearTempData() {
        // Sets the progress bar to 0 and clears the stage index and counters, so the next
        // readCheckInfo asks for stage 0.
        currCheckIndex = -1;
        allCount = 0;
        okCount = 0;
        errorCount = 0;
        updateCheckProcess(0);
    }

    /**
     * 停止检测
     */
    private void stopAirCheck() {
        // The flag is cleared first, so late replies are dropped by dataReceive and onBackPressed
        // or onStop do not stop again.
        stopOverTimer();
        isStartCheck = false;
        showLoadingDialog(this,R.string.stopping);
        // A record is saved only while a task object exists, i.e. after at least one reply has
        // been turned into a task; the partial counts go into it.
        if (airCheckTask != null) {
            airCheckTask.cancel(true);
            airCheckTask = null;
            recordData();
        }
        // The screen is reset 1.5 s later through message 1001, which also dismisses the loading
        // dialog opened above.
        handler.sendEmptyMessageDelayed(1001, 1500);
    }

    /**
     * 更新检测进度
     *
     * @param process
     */
    private void updateUI(int process) {
        checkSeek.setProgress(process);
    }

    /**
     * 去取空调数据
     */
    private void readCheckInfo() {
        // Each call moves to the next stage and asks the device for it; the reply comes back
        // asynchronously through dataReceive.
        currCheckIndex++;
        updateUI(currCheckIndex * 20);
        MDevice currDevice = application.getCurrDevice();
        smartBoxManager.airCheck(currCheckIndex, currDevice);
    }

    /**
     * 开始某一项的检测
     *
     * @param checkItemList
     */
    private void startAirCheck(List<MAirCheckItem> checkItemList) {
        // Any earlier task is cancelled first, so only one task at a time updates the counters.
        checkItemTitle.setText(getString(R.string.zhengzaijiance));
        try {
            if (airCheckTask != null) {
                airCheckTask.cancel(true);
                airCheckTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        airCheckTask = new AirCheckTask();
        airCheckTask.execute(checkItemList);
    }

    /**
     * 拦截点击返回按钮，检测时，需要停止检测并保存记录
     */
    @Override
    public void onBackPressed() {
        // While checking, back only stops the run and saves it; a second press, with the flag now
        // false, leaves the screen.
        if (isStartCheck) {
            stopAirCheck();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);

        switch (msg.getAction()) {
            case 35:
                // Replies that arrive while no check is running are ignored.
                if (isStartCheck) {
                    @SuppressWarnings("unchecked")
                    Map<String, String> data = (Map<String, String>) msg.getArg1();
                    dealWithBackData(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理检测返回的数据
     *
     * @param data
     */
    private void dealWithBackData(Map<String, String> data) {
        // Reply keys not in testNameMap are skipped; matched items get their position among the
        // matched keys and the raw reply value. An empty reply gives an empty list, and the task
        // then ends at once and moves to the next stage.
        Set<String> keySet = data.keySet();
        List<MAirCheckItem> checkItemList = new ArrayList<MAirCheckItem>();
        int count = 0;
        for (String key : keySet) {
            String keyUp = key.toUpperCase(); // key值统一变成大写
            if (testNameMap.containsKey(keyUp)) {
                // The item objects from testNameMap are reused, so each reply overwrites the value
                // and index set by an earlier one.
                MAirCheckItem tempItem = testNameMap.get(keyUp);
                String value = data.get(key);
                tempItem.setItemIndex(count);
                tempItem.setValue(value);
                checkItemList.add(tempItem);
                count++;
            }
        }
        startAirCheck(checkItemList);
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        // Any reported error ends the timer and loading dialog, and it also ends a running check.
        stopOverTimer();
        dissLoadingDialog();
        if (isStartCheck) {
            stopAirCheck();
        }
    }

    @Override
    protected void overTimer() {
        super.overTimer();
        stopAirCheck();

    }

    /**
     * 设置检测时的显示ui
     */
    private void showCheckingUI(boolean status) {
        // true means "checking": start button hidden, progress area shown, history button hidden
        // and the error list emptied; false reverses this and shows the current time as the last
        // check time.
        int startBtnVisible = status ? View.GONE : View.VISIBLE;
        int processLayoutVisable = status ? View.VISIBLE : View.GONE;
        int showCheckProcess = status ? R.string.zhengzaijiance : R.string.zuihoutijianshijian;
        checkItemTitle.setText(showCheckProcess);
        begin_check.setVisibility(startBtnVisible);
        checkProcessLayout.setVisibility(processLayoutVisable);
        if (status) {
            setViewGone(rightImgBtn);
            errorInfoAdapter.data.clear();
            errorInfoAdapter.notifyDataSetChanged();
        } else {
            setViewVisable(rightImgBtn);
            String currentTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm");
            lastCheckRecordTime.setText(currentTime);
        }
        // Always ends by clearing the counters, so anything that needs them, such as recordData,
        // must run before this call.
        clearTempData();
    }

    /**
     * 记录检测结果
     */
    private void recordData() {
        // Fills the bar to 100 and saves a record with the current counts and a second-precision
        // time, then saves every failed item linked to the new record's id.
        updateCheckProcess(100);
        MAirCheckRecord mAirCheckRecord = new MAirCheckRecord();
        String deviceSubCode = application.getCurrDevice().getDeviceSubCode();
        mAirCheckRecord.setDevcieSn(deviceSubCode);
        mAirCheckRecord.setErrorCount(errorCount);
        mAirCheckRecord.setOkCount(okCount);
        String currentTime = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        mAirCheckRecord.setDate(currentTime);
        mAirCheckRecord.insert();
        Log.i("AirCheck", mAirCheckRecord.toString());
        List<MAirCheckItem> data = errorInfoAdapter.data;
        for (MAirCheckItem mAirCheckItem : data) {
            // The record must be inserted first, so that getId returns the id each item is linked
            // to.
            mAirCheckItem.setRid(mAirCheckRecord.getId());
            mAirCheckItem.insert();
        }
    }

    private void updateCheckProcess(int process) {
        checkSeek.setProgress(process);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isStartCheck) {
            stopAirCheck();
        }
    }

    /**
     * Checks one stage's items off the UI thread and reports each result back through
     * publishProgress, so the counters and views are changed only in the UI-thread callbacks.
     */
    public class AirCheckTask extends AsyncTask<List<MAirCheckItem>, MAirCheckItem, Void> {

        private MAirCheckItem currItem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(List<MAirCheckItem>... params) {
            // Items are checked in list order, each after a 50 ms pause.
            List<MAirCheckItem> checkList = params[0];
            for (int i = 0; i < checkList.size(); i++) {
                MAirCheckItem item = checkList.get(i);
                currItem = item;
                sendCheck(item);
            }
            return null;
        }

        private void sendCheck(MAirCheckItem checkItem) {
            try {
                synchronized (this) {
                    // A timed wait on the task's own monitor; cancel(true) can interrupt it, and
                    // the exception is then only logged.
                    this.wait(50);

                }
                getCheckResult();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void getCheckResult() {
            // check() runs on the background thread; onProgressUpdate then reads its outcome
            // through isResult().
            currItem.check();
            publishProgress(currItem);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Stages 0 to 5 are requested, so the run finishes after the sixth stage; for example,
            // after stage 3 the next request is stage 4, and after stage 5 the result message is
            // sent.
            if (currCheckIndex > 4) {
                handler.obtainMessage(Get_Check_Reulst).sendToTarget();
            } else {
                readCheckInfo();
            }

        }

        @Override
        protected void onProgressUpdate(MAirCheckItem... values) {
            super.onProgressUpdate(values);
            MAirCheckItem mAirCheckItem = values[0];
            // Runs on the UI thread, once per item, updating the counters that the handler and
            // recordData later read.
            allCount++;
            if (mAirCheckItem.isResult()) {
                okCount++;
            } else {
                errorCount++;
            }
            updateCheckItemName(mAirCheckItem);
            List<MAirCheckItem> arrayList = new ArrayList<MAirCheckItem>();
            arrayList.add(mAirCheckItem);
            updateCheckInfo(arrayList);
            // If more items have been reported than the table holds, the run is stopped and saved
            // as if the user had pressed stop.
            if (allCount > testNameMap.size()) {
                stopAirCheck();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Handles messages on the thread that created the activity, so its UI updates and record
     * saving run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case Get_Check_Reulst:
                    if (errorCount > 0) {
                        showCheckDialog();
                    } else {
                        showTip(getResources().getString(R.string.check_fine));
                    }
                    // The flag and task are cleared before saving, so stop paths triggered later
                    // do not save the same run a second time.
                    isStartCheck = false;
                    airCheckTask = null;
                    stopOverTimer();

                    // The record is saved before showCheckingUI(false) because that call clears
                    // the counters.
                    recordData();
                    showCheckingUI(false);
                    break;

                case 1001:
                    dissLoadingDialog();
                    showCheckingUI(false);
                    break;
                default:
                    break;
            }
        }
    };

    public class ErrorInfoAdapter extends BaseAdapter {

        /**
         * The failed items of the current run or of the last saved record; getItem and getItemId
         * return no real values, so rows are read straight from this list.
         */
        private List<MAirCheckItem> data = new ArrayList<MAirCheckItem>();

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only new ones are inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.aircheck_error_item_layout, null);
            }

            TextView itemNameTv = (TextView) convertView.findViewById(R.id.check_item_name_tv);
            TextView statusTv = (TextView) convertView.findViewById(R.id.check_item_status_tv);
            MAirCheckItem mAirCheckItem = data.get(position);
            itemNameTv.setText(mAirCheckItem.getName());
            statusTv.setText(mAirCheckItem.getValue());
            TextView showRangeTV = (TextView) convertView.findViewById(R.id.check_item_status_right_ranne_tv);
            StringBuffer sb = new StringBuffer();
            // The allowed range is built as "(10-30,50-80)" for two ranges, "(5)" when min equals
            // max, and "(10-30)" otherwise.
            if (mAirCheckItem.isHave2Rang()) {
                sb.append("(").append(mAirCheckItem.getMin()).append("-").append(mAirCheckItem.getMax()).append(",")
                        .append(mAirCheckItem.getMin2()).append("-").append(mAirCheckItem.getMax2()).append(")");
            } else {
                if (mAirCheckItem.getMin() == mAirCheckItem.getMax()) {
                    sb.append("(").append(mAirCheckItem.getMin()).append(")");
                } else {
                    sb.append("(").append(mAirCheckItem.getMin()).append("-").append(mAirCheckItem.getMax())
                            .append(")");
                }
            }
            // Set as a hint, which a TextView shows only while its text is empty.
            showRangeTV.setHint(sb.toString());
            return convertView;
        }

    }

    /**
     * 检测异常提示框
     */
    private AlertDialog showDialog;

    /**
     * Builds a centred dialog listing the follow-up choices after a run with errors; the right
     * button's action depends on the control model.
     */
    public void showCheckDialog() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_selfcheck, null);
        showDialog = new AlertDialog.Builder(this).create();
        Button cancle = (Button) view.findViewById(R.id.leftbutton);
        Button logout = (Button) view.findViewById(R.id.rightbutton);
        TextView main_text = (TextView) view.findViewById(R.id.main_text);
        // Only control model 1 replaces the dialog's main text.
        if (application.getControlModel() == 1) {
            main_text.setText(getResources().getString(R.string.call_midea));
        }
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
                showDialog = null;
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (application.getControlModel() == 1) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:4001234567"));
                    startActivity(intent);
                } else if (application.getControlModel() == 2) {
                    toBaozhaung();
                }
                // For any model other than 1 or 2, the right button only closes the dialog.
                showDialog.dismiss();
                showDialog = null;
            }

            private void toBaozhaung() {
                nextAcitivty(BaoxiuActivity.class, 99L);
            }
        });
        // show() must come before the window attributes are changed; at 90% width, a 1080-pixel
        // display gives a 972-pixel dialog.
        showDialog.show(); // 显示dialog
        android.view.WindowManager.LayoutParams params = showDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER; // 显示位置
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9); // 宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        showDialog.getWindow().setAttributes(params);
        // The custom view replaces the dialog's whole content, so the builder adds no title or
        // buttons.
        showDialog.getWindow().setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An open dialog is dismissed here so it does not outlive the activity's window.
        if(showDialog!=null){
        	showDialog.dismiss();
        	showDialog = null;
        }

    }
}
