/*
 * Collects a fault-code query (product type, series, model and code) and hands it to
 * CodeResultActivity. The type comes back from ProductTypeSelectActivity through onActivityResult
 * under request code 1. Series and model are picked from string-array lists shown in BugCodePopup,
 * which fills the tapped row's TextView. The check button runs sendData, which reads type, model
 * and code from the views at that moment, reads series from the xilie field, and packs them under
 * the keys CodeResultActivity reads.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 故障代码
 */
public class BugCodeActivity extends SimpleActivity {

    private RelativeLayout rlt_bug_liexing;
    private RelativeLayout rlt_bug_xilie;
    private RelativeLayout rlt_bug_xinghao;
    private TextView tv_bug_liexing;
    private TextView tv_bug_xilie;
    private TextView tv_bug_xinghao;
    private EditText edt_code;
    private Button btn_check;
    private ViewGroup baseLayout;
    /**
     * Holds the most recently shown popup so its item click can dismiss it; it is cleared to null
     * after a choice.
     */
    private BugCodePopup bugCodePopup;

    /**
     * Query values gathered by getData just before sending; xilie is instead written by the
     * popup's item click and stays null until a series is chosen.
     */
    private String liexing;
    private String xilie;
    private String xinghao;
    private String code;

    @Override
    protected void initUI() {
        super.initUI();

        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.guzhangdaimachaxun)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.bugcode);

        baseLayout = (ViewGroup) findViewById(R.id.bug_code_base_layout);
        rlt_bug_liexing = (RelativeLayout) findViewById(R.id.bug_liexing_rlt);
        rlt_bug_xilie = (RelativeLayout) findViewById(R.id.bug_xilie_rlt);
        rlt_bug_xinghao = (RelativeLayout) findViewById(R.id.bug_xinghao_rlt);
        tv_bug_liexing = (TextView) findViewById(R.id.bug_liexing);
        tv_bug_xilie = (TextView) findViewById(R.id.bug_xixie);
        tv_bug_xinghao = (TextView) findViewById(R.id.bug_xinghao);
        edt_code = (EditText) findViewById(R.id.code_edt);
        btn_check = (Button) findViewById(R.id.check_btn);
    }

    @Override
    protected void initListener() {
        super.initListener();

        rlt_bug_liexing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(BugCodeActivity.this, ProductTypeSelectActivity.class);
                // Request code 1 is the case onActivityResult matches to put the returned type
                // into tv_bug_liexing.
                startActivityForResult(i, 1);
            }
        });

        rlt_bug_xilie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] xiLeiArrays = getResources()
                        .getStringArray(R.array.chan_pin_xi_lie);
                // A fresh popup is built on every tap, replacing the reference in bugCodePopup;
                // passing tv_bug_xilie marks it as the series picker.
                bugCodePopup = new BugCodePopup(getApplicationContext(),
                        xiLeiArrays, tv_bug_xilie);
                bugCodePopup.showAtLocation(baseLayout, Gravity.CENTER, 0, 0);
            }
        });

        rlt_bug_xinghao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] xiLeiArrays = getResources().getStringArray(
                        R.array.chan_pin_xing_hao);
                // Same popup with the model array; its choice only updates tv_bug_xinghao, which
                // getData reads later.
                bugCodePopup = new BugCodePopup(getApplicationContext(),
                        xiLeiArrays, tv_bug_xinghao);
                bugCodePopup.showAtLocation(baseLayout, Gravity.CENTER, 0, 0);
            }
        });

        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendData();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the picker is left with back, leaves the current type text
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    // The key must match the one ProductTypeSelectActivity puts into its result
                    // Intent.
                    String type = data.getStringExtra("decive_type");
                    tv_bug_liexing.setText(type);

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Snapshots the type, model and code from the views as they are now; if no type was chosen,
     * liexing is whatever text tv_bug_liexing currently shows.
     */
    private void getData(){
        liexing =  tv_bug_liexing.getText().toString();
        xinghao =  tv_bug_xinghao.getText().toString();
        code =  edt_code.getText().toString();
    }

    /**
     * 发送数据
     */
    private void sendData() {
        // getData must run first so the bundle carries the current view text rather than values
        // from an earlier press.
        getData();
        Intent i = new Intent();
        i.setClass(this, CodeResultActivity.class);
        Bundle bundle = new Bundle();
        
        // These keys are the ones CodeResultActivity reads with getStringExtra; a null xilie is
        // stored as a null extra.
        bundle.putString("liexing", liexing);
        bundle.putString("xilie", xilie);
        bundle.putString("xinghao", xinghao);
        bundle.putString("code", code);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Lists the strings of one picker array in the popup, one row per entry in array order.
     */
    public class BugCodeXiLeiAdapter extends BaseAdapter {

        private List<String> data = new ArrayList<String>();

        public BugCodeXiLeiAdapter(String[] xiLeiArrays) {
            for (int i = 0; i < xiLeiArrays.length; i++) {
                data.add(xiLeiArrays[i]);
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the popup's click handler uses the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one and only inflates on first use;
            // the text is set on every call so recycled rows never show stale entries.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_bug_code_item_layout, null);
            }

            TextView tv = (TextView) convertView
                    .findViewById(R.id.bug_code_list_item_tv);
            tv.setText(data.get(position));

            return convertView;
        }
    }

    /**
     * Focusable, content-sized popup holding a list of choices; picking one writes it into the
     * TextView it was built for.
     */
    public class BugCodePopup extends PopupWindow {

        private LinearLayout mainLayout;
        private ListView listView;
        private String[] xiLeiArrays;
        private TextView tv;

        /**
         * xiLeiArrays and tv are stored before initDialogUI because the adapter is built from the
         * array there.
         */
        public BugCodePopup(Context context, String[] xiLeiArrays, TextView tv) {
            super(context);
            this.xiLeiArrays = xiLeiArrays;
            this.tv = tv;
            initDialogUI();

            setContentView(mainLayout);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable so the list receives touches and key input while shown.
            setFocusable(true);
        }

        private void initDialogUI() {
            mainLayout = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.login_user_popuwind_layout, null);

            listView = (ListView) mainLayout
                    .findViewById(R.id.login_user_listView);

            BugCodeXiLeiAdapter bugCodeXiLeiAdapter = new BugCodeXiLeiAdapter(
                    xiLeiArrays);
            listView.setAdapter(bugCodeXiLeiAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Reads the choice through the adapter, which returns the array entry at that
                    // position.
                    String item = (String) listView.getAdapter().getItem(position);
                    // only the series popup sets the series value
                    if (tv == tv_bug_xilie) {
                        xilie = item;
                    }
                    tv.setText(item);
                    // Dismisses through the activity field, which points to the popup shown most
                    // recently, then clears it so the next tap builds a fresh one.
                    bugCodePopup.dismiss();
                    bugCodePopup = null;
                }
            });

        }
    }

}
