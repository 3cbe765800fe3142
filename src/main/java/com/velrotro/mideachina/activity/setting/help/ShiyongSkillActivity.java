/*
 * Shows usage tips from a keyword search as a list whose rows expand one at a time. sendData sends
 * the trimmed text of keyEdt to smartBoxManager.getShiYongJiQiao behind a loading dialog.
 * dataReceive with action 23 replaces the rows of SkillListAdapter, and error with action 23 only
 * closes the dialog. The first onStart after initUI runs that search once through checkBtn, and
 * onResume then clears isOnCreate so later starts do not repeat it. Tapping the product-type row
 * opens ProductTypeSelectActivity, and the label it returns is shown in tv_skill_liexing.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.velrotro.mideachina.listview.model.SkillInfo;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用技巧页面
 */
public class ShiyongSkillActivity extends SimpleActivity {

    private EditText keyEdt;
    private Button checkBtn;
    private ListView list_skill;
    private SkillListAdapter skillAdapter;
    private List<SkillInfo> list = new ArrayList<SkillInfo>();
    private RelativeLayout rlt_skill_liexing;
    private TextView tv_skill_liexing;

    private Drawable searchIcon;
    /**
     * Set in initUI and cleared in onResume, so it is true only between view setup and the first
     * resume.
     */
    private boolean isOnCreate;

    @Override
    protected void initUI() {
        super.initUI();
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.shiyongjiqiao)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.shiyong_skill);

        rlt_skill_liexing = (RelativeLayout) findViewById(R.id.skill_liexing_rlt);
        tv_skill_liexing = (TextView) findViewById(R.id.skill_liexing);
        keyEdt = (EditText) findViewById(R.id.shiyongjiqiao_key_edt);
        checkBtn = (Button) findViewById(R.id.check_btn);
        list_skill = (ListView) findViewById(R.id.skill_list);
        isOnCreate = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Trace: launch sets the flag, onStart clicks checkBtn, onResume clears it; after leaving
        // and coming back, onStart sees false and no new search starts.
        if (isOnCreate) {
            checkBtn.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnCreate = false;
    }

    @Override
    protected void initListener() {
        super.initListener();
        checkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendData();
            }
        });
        rlt_skill_liexing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is what onActivityResult matches; the picker returns its label in
                // the "decive_type" extra.
                startActivityForResult(new Intent(ShiyongSkillActivity.this, ProductTypeSelectActivity.class), 1);
            }
        });

        list_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // currShowInex holds the one expanded row, -1 for none. Example: with row 2 open,
                // tapping 2 sets -1 and closes it; tapping 5 sets 5, which closes 2 and opens 5.
                if (skillAdapter.getCurrShowInex() == position) {
                    skillAdapter.setCurrShowInex(-1);
                } else {
                    skillAdapter.setCurrShowInex(position);
                }
                // Changing the index alone changes nothing on screen; notifyDataSetChanged makes
                // getView redraw the rows against it.
                skillAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null data means the picker gave no result, for example after back; resultCode is not
        // checked.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    String type = data.getStringExtra("decive_type");
                    tv_skill_liexing.setText(type);
                    getSkillData(type);
                    skillAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    }

    private void getSkillData(String type) {
    }

    @Override
    protected void initData() {
        super.initData();
        // Puts the search icon at the start of keyEdt at its intrinsic size.
        searchIcon = getResources().getDrawable(R.drawable.search);
        keyEdt.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        skillAdapter = new SkillListAdapter();
        list_skill.setAdapter(skillAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    protected void sendData() {
        // The keyword is not checked for empty, so an empty box still sends a search, as the
        // automatic first query from onStart does.
        String keyWord = keyEdt.getText().toString().trim();
        showLoadingDialog(this, R.string.info_dialog_query);
        // The reply or failure comes back as action 23 in dataReceive or error, where the loading
        // dialog is closed.
        smartBoxManager.getShiYongJiQiao(172, keyWord);
    }

    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);

        switch (msg.getAction()) {
            case 23:
                stopTimerAndLoadingDialog();
                // arg1 is cast unchecked to a list of MContent; an empty list shows the no-data
                // toast and still reaches setList, clearing older rows.
                List<MContent> data = (List<MContent>) msg.getArg1();
                if (data.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.info_dialog_nodata,
                            Toast.LENGTH_SHORT).show();
                }
                skillAdapter.setList(data);
                skillAdapter.notifyDataSetChanged();
                break;

        }
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        switch (msg.getAction()) {
            case 23:
                stopTimerAndLoadingDialog();
                break;

        }
    }

    /**
     * Keeps its own copy of the tip rows and the index of the single expanded row; getView reads
     * both.
     */
    public class SkillListAdapter extends BaseAdapter {

        private List<MContent> list = new ArrayList<MContent>();
        /**
         * -1 means no row is expanded; any value that is not a current position has the same
         * effect.
         */
        private int currShowInex = -1;

        public SkillListAdapter() {
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            ContentViewHolder viewHolder;
            // A new row gets a ContentViewHolder as its tag so recycled rows skip the view
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.content_item_layout,
                        null);

                viewHolder = new ContentViewHolder();
                viewHolder.titleLayout = (RelativeLayout) convertView
                        .findViewById(R.id.content_title_layout);
                viewHolder.contentLayout = (RelativeLayout) convertView
                        .findViewById(R.id.content_content_layout);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.content_title_tv);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_content_tv);
                viewHolder.jianTou = (ImageView) convertView.findViewById(R.id.jiantou_iv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            MContent mContent = list.get(index);
            viewHolder.titleTv.setText(mContent.title);
            viewHolder.contentTv.setText(mContent.content);

            // Both branches set visibility and arrow, since a recycled view may still show the
            // state of the row it held before.
            if (index == currShowInex) {
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.jianTou.setImageResource(R.drawable.down_arrow_2);
            } else {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.jianTou.setImageResource(R.drawable.right_arrow_2);
            }

            return convertView;
        }

        public class ContentViewHolder {
            public RelativeLayout titleLayout;
            public RelativeLayout contentLayout;
            public ImageView jianTou;
            public TextView titleTv;
            public TextView contentTv;
            public boolean isShowContent;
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
         * Clears then copies, so each search replaces the rows; the expanded index is not reset
         * here.
         */
        public void setList(List<MContent> list) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public int getCurrShowInex() {
            return currShowInex;
        }

        public void setCurrShowInex(int currShowInex) {
            this.currShowInex = currShowInex;
        }

    }
}
