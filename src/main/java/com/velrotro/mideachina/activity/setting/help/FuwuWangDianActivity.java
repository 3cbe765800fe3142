/*
 * Looks up after-sales service outlets for an area picked in AddCitySelectActivity and lists them.
 * The chosen province, city and district are kept in fields and shown in the read-only edt_danhao
 * by updateAddressView. The btn_check listener sends them to smartBoxManager.getFuWuWangDian
 * behind a loading dialog. The reply arrives in dataReceive with action 26 and replaces the rows
 * of JiLuListAdapter, while error with action 26 only closes the dialog. The launching intent and
 * each picker result follow the same path: updateNewCity, then a click on btn_check, made directly
 * from onCreate and delayed through handler after a pick.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.activity.health.AddCitySelectActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MFuWuWangDian;
import com.velrotro.mideachina.listview.model.FuwuWangDianInfo;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 售后服务--服务网点
 */
public class FuwuWangDianActivity extends SimpleActivity {
    private TextView tv;
    /**
     * Read-only field that shows the chosen area and opens the city picker when tapped; its text
     * is the only input checked before a query.
     */
    private EditText edt_danhao;
    private Button btn_check;
    private ListView jilu_list;

    private JiLuListAdapter jiLuListAdapter;

    private List<FuwuWangDianInfo> list = new ArrayList<FuwuWangDianInfo>();

    private String sheng;
    private String shi;
    /**
     * Area parts taken from the "provinceName", "cityName" and "districtName" extras; the query
     * sends these fields, not the text shown in edt_danhao.
     */
    private String mProvince;
    private String city;
    private String mDistrict;
    /**
     * Default locale language code read in initUI; JiLuListAdapter shrinks its labels when it is
     * "en".
     */
    private String language;
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper; message
     * 1001 is turned into a click on btn_check, which goes through the same empty check and
     * request path as a tap.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            // Any other message code is ignored.
            switch (msg.what) {
                case 1001:
                    btn_check.performClick();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must hold at least provinceName and cityName, because updateAddressView calls
        // equals on both; btn_check and its listener must already be set up by initUI and
        // initListener at this point.
        final Intent intent = getIntent();
        if (intent != null) {
            updateNewCity(intent);
            // Runs the query at once for the area passed in, the same as a tap on the button.
            btn_check.performClick();
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.fuwuwangdianchaxun)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.fuwu_progress_check);
        edt_danhao = (EditText) findViewById(R.id.danhao_edt);
        // The field is read-only and only filled by updateAddressView, so the hint stays until an
        // area has been picked.
        edt_danhao.setHint(R.string.hint_choose_area);
        setEditTextReadOnly(edt_danhao);
        edt_danhao.setTextColor(Color.BLACK);
        btn_check = (Button) findViewById(R.id.check_btn);

        jilu_list = (ListView) findViewById(R.id.jilu_list);

        tv = (TextView) findViewById(R.id.hint);
        tv.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Opens the area picker with request code 0, which onActivityResult matches.
        edt_danhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(FuwuWangDianActivity.this,
                        AddCitySelectActivity.class);
                startActivityForResult(i, 0);
            }
        });

        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is the formatted address from updateAddressView, so an empty value
                // means no area has been chosen yet; the request itself uses the stored fields.
                String orderNum = edt_danhao.getText().toString().trim();

                if (!TextUtils.isEmpty(orderNum)) {
                    // Hides the soft keyboard if it is up, then starts the request; dataReceive or
                    // error with action 26 closes the loading dialog.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_danhao.getWindowToken(), 0);
                    MFuWuWangDian mFuWuJinDu = new MFuWuWangDian();
                    mFuWuJinDu.province = mProvince;
                    mFuWuJinDu.city = city;
                    mFuWuJinDu.district = mDistrict;
                    showLoadingDialog(FuwuWangDianActivity.this,
                            R.string.info_dialog_query);
                    smartBoxManager.getFuWuWangDian(mFuWuJinDu);
                } else {
                    Toast.makeText(getApplicationContext(),
                            R.string.check_wangdian_null, Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        sheng = getString(R.string.sheng);
        shi = getString(R.string.shi);
        jiLuListAdapter = new JiLuListAdapter();
        jilu_list.setAdapter(jiLuListAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the picker returned no result, for example after back, and nothing
        // changes; resultCode is not checked.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    updateNewCity(data);
                    // The query runs 500 ms later through handler as message 1001 rather than at
                    // once.
                    handler.sendEmptyMessageDelayed(1001, 500);
                    break;

                default:
                    break;
            }
        }
    }

    private void updateNewCity(Intent intent) {
        mProvince = intent.getStringExtra("provinceName");
        city = intent.getStringExtra("cityName");
        mDistrict = intent.getStringExtra("districtName");
        updateAddressView();
    }

    /**
     * 更新城市地址
     */
    private void updateAddressView() {
        // Builds "province city district" while dropping repeats: if province equals city only the
        // city is written, and if city equals district the district is left out. Example: "A",
        // "A", "B" gives "A B"; "P", "C", "C" gives "P C " with a trailing space. mProvince and
        // city must not be null.
        StringBuffer sb = new StringBuffer();
        if (mProvince.equals(city)) {
            sb.append(city).append(" ");
        } else {
            sb.append(mProvince).append(" ").append(city).append(" ");
        }
        if (!city.equals(mDistrict)) {
            sb.append(mDistrict);
        }

        String address = sb.toString();
        edt_danhao.setText(address);
        // Moves the cursor to the end of the text.
        edt_danhao.setSelection(address.length());
        // Addresses longer than 15 characters are shown at 12 sp.
        if (address.length() > 15) {
            edt_danhao.setTextSize(12);
        }
    }

    /**
     * Backs jilu_list with its own list of outlets; setList copies the given elements into it, so
     * later changes to the caller's list do not show.
     */
    private class JiLuListAdapter extends BaseAdapter {
        private List<MFuWuWangDian> list = new ArrayList<MFuWuWangDian>();

        public JiLuListAdapter() {
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            MFuWuWangDian map = list.get(index);
            // Reuses a recycled row when given one, but looks up its child views again on each
            // call since no holder is kept.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.wangdian_list_item, null);
            }
            TextView name = (TextView) convertView
                    .findViewById(R.id.wangdian_name);
            TextView liexing = (TextView) convertView
                    .findViewById(R.id.wangdian_liexing);
            TextView phone = (TextView) convertView
                    .findViewById(R.id.wangdian_phone);
            TextView dizhi = (TextView) convertView
                    .findViewById(R.id.wangdian_dizhi);

            TextView tv_address = (TextView) convertView
                    .findViewById(R.id.address);
            TextView tv_chanpin_liexing = (TextView) convertView
                    .findViewById(R.id.chanpin_liexing);
            TextView tv_phone = (TextView) convertView
                    .findViewById(R.id.phone);

            // For English the three fixed label views shrink to 10 sp; other languages keep the
            // layout size.
            if ("en".equals(language)) {
                tv_address.setTextSize(10);
                tv_chanpin_liexing.setTextSize(10);
                tv_phone.setTextSize(10);
            }

            // The type label is always the same string resource; only name, phone and address come
            // from the outlet.
            liexing.setText(R.string.kongtiao);
            name.setText(map.name);
            phone.setText(map.phone);
            // An empty address becomes null, and setText(null) leaves the view blank.
            String address = null;
            if (!TextUtils.isEmpty(map.address)) {
                address = map.address;
            }
            dizhi.setText(address);

            return convertView;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int index) {
            return list.get(index);
        }

        @Override
        public long getItemId(int id) {
            // The item id is the position itself.
            return id;
        }

        public List<MFuWuWangDian> getList() {
            return list;
        }

        /**
         * Clears before adding, so each reply replaces the rows instead of appending.
         */
        public void setList(List<MFuWuWangDian> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

    }

    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);
        switch (msg.getAction()) {
            case 26:
                stopTimerAndLoadingDialog();
                // arg1 is cast unchecked to a list of outlets; an empty list shows the no-data
                // toast and still reaches setList, which clears any earlier rows.
                List<MFuWuWangDian> data = (List<MFuWuWangDian>) msg.getArg1();
                Log.i("MFuWuWangDian", data + "");
                if (data.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            R.string.info_dialog_wangdian_nodata,
                            Toast.LENGTH_SHORT).show();
                }
                jiLuListAdapter.setList(data);
                break;
        }
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        switch (msg.getAction()) {
            // Only the dialog is closed; the list keeps whatever rows it had.
            case 26:
                stopTimerAndLoadingDialog();
                break;

        }
    }
}
