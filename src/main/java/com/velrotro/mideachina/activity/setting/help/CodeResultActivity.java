/*
 * Shows the fault descriptions returned for one fault-code query as title rows that expand to show
 * their content. onCreate builds an MGuZhaoDaiMa from the four extras BugCodeActivity sends. Every
 * onResume shows a loading dialog and asks smartBoxManager for results, which arrive in
 * dataReceive or error under action 25. CodeAdapter holds the rows and a single expanded index
 * that item clicks toggle.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MContent;
import com.velrotro.mideachina.bean.shouhou.MGuZhaoDaiMa;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeResultActivity extends SimpleActivity {

    /**
     * Query built once in onCreate and resent on each resume.
     */
    private MGuZhaoDaiMa guZhaoDaiMa;
    private ListView listView;
    private CodeAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        String xingHao = intent.getStringExtra("xinghao");
        String xiLie = intent.getStringExtra("xilie");
        String leiXing = intent.getStringExtra("liexing");

        // The query is filled before super.onCreate so it is ready for anything the base class
        // runs during creation and for the later onResume request.
        guZhaoDaiMa = new MGuZhaoDaiMa();
        guZhaoDaiMa.code = code;
        guZhaoDaiMa.series = xiLie;
        guZhaoDaiMa.model = xingHao;
        guZhaoDaiMa.type = leiXing;

        Log.d("GuZhaoDaiMa", guZhaoDaiMa.toString());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoadingDialog(this,R.string.info_dialog_query);
        // Runs on every resume, so coming back to this screen repeats the request and replaces the
        // list when non-empty data arrives.
        smartBoxManager.getGuZhaoDaiMa(guZhaoDaiMa);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setCenterViewLayout(R.layout.center_layout_bug_code_result);
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.daimaguzhangliebiao)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setViewGone(rightBtn);

        listView = (ListView) findViewById(R.id.bug_code_listview);
    }

    @Override
    protected void initListener() {
        super.initListener();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int posistion,
                    long arg3) {
                // Accordion toggle. With currIndex -1, tapping row 2 sets 2 and expands it.
                // Tapping 2 again sets -1 and collapses all. Tapping 4 while 2 is open moves the
                // expansion, so at most one row is open.
                if (adapter.getCurrIndex() == posistion) {
                    adapter.setCurrIndex(-1);
                } else {
                    adapter.setCurrIndex(posistion);
                }
                // The adapter keeps no per-row state, so a full refresh is needed for getView to
                // redraw arrows and content visibility.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter starts empty; rows appear only after dataReceive calls setList.
        adapter = new CodeAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View arg0) {
        super.onClick(arg0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dataReceive(MMessage msg) {
        // The base class handles the message first; this screen reacts only to action 25.
        super.dataReceive(msg);
        switch (msg.getAction()) {
            case 25:
                stopTimerAndLoadingDialog();
                List<MContent> mData =(List<MContent>) msg.getArg1();
                // An empty result shows a toast and leaves any rows from an earlier response on
                // screen, since setList is skipped.
                if(mData.isEmpty()){
                    Toast.makeText(getApplicationContext(), R.string.error_no_record, Toast.LENGTH_SHORT).show();
                    break;
                }
                adapter.setList(mData);
                break;
            default:
                break;
        }
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        switch (msg.getAction()) {
            case 25:
                // On failure only the loading dialog and timer are stopped; the list keeps its
                // current rows.
                stopTimerAndLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Backs the result list with its own copy of the rows and the position of the one expanded
     * row, -1 for none.
     */
    public class CodeAdapter extends BaseAdapter {

        private List<MContent> list = new ArrayList<MContent>();
        private int currIndex = -1;

        @Override
        public View getView(int index, View convertView, ViewGroup arg2) {
            BugCodeViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(),
                        R.layout.content_item_layout, null);
                viewHolder = new BugCodeViewHolder();
                viewHolder.titleLayout = (RelativeLayout) convertView
                        .findViewById(R.id.content_title_layout);
                viewHolder.contentLayout = (RelativeLayout) convertView
                        .findViewById(R.id.content_content_layout);
                viewHolder.titleTv = (TextView) convertView
                        .findViewById(R.id.content_title_tv);
                viewHolder.contentTv = (TextView) convertView
                        .findViewById(R.id.content_content_tv);
                viewHolder.jianTouImg = (ImageView) convertView
                        .findViewById(R.id.jiantou_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BugCodeViewHolder) convertView.getTag();
            }

            MContent mContent = list.get(index);
            viewHolder.titleTv.setText(mContent.title);
            viewHolder.contentTv.setText(mContent.content);
            // Visibility is set on every bind because recycled views keep whatever state their
            // last row had.
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            // Only the row at currIndex shows its content and the down arrow; all others are
            // collapsed with the right arrow.
            if(index == currIndex){
                viewHolder.jianTouImg.setImageResource(R.drawable.down_arrow_2);
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.jianTouImg.setImageResource(R.drawable.right_arrow_2);
                viewHolder.contentLayout.setVisibility(View.GONE);
            }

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
            return id;
        }

        public List<MContent> getList() {
            return list;
        }

        /**
         * Copies the items into the adapter's own list; currIndex is not reset, so the same
         * position stays expanded over the new rows.
         */
        public void setList(List<MContent> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public int getCurrIndex() {
            return currIndex;
        }

        public void setCurrIndex(int currIndex) {
            this.currIndex = currIndex;
        }

        public class BugCodeViewHolder {
            public boolean isShowContent;

            public RelativeLayout titleLayout;
            public ImageView jianTouImg;
            public TextView titleTv;
            public RelativeLayout contentLayout;
            public TextView contentTv;
        }
    }

}
