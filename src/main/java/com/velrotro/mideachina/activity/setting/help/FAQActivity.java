/*
 * Searches common questions by keyword and shows the answers as collapsible rows. The check
 * button, and an automatic press on the first start after creation, run sendData. sendData shows a
 * loading dialog and asks smartBoxManager for matches, and the reply arrives in dataReceive or
 * error under action 24. SkillListAdapter keeps the returned rows and a single expanded position
 * that item clicks toggle.
 */
package com.velrotro.mideachina.activity.setting.help;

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
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

public class FAQActivity extends SimpleActivity {

    private RelativeLayout rlt_skill_liexing;
    private TextView tv_skill_liexing;
    private EditText keyEdt;
    private Drawable searchIcon;
    private Button checkBtn;
    private ListView list_skill;
    private SkillListAdapter skillAdapter;
    /**
     * True from initUI until the first onResume, so onStart searches only once per creation.
     */
    private boolean isOnCreate;

    @Override
    protected void initUI() {
        super.initUI();

        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.changjianwenti)));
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
        list_skill = (ListView) findViewById(R.id.skill_list);
        isOnCreate = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when returning from another screen, but isOnCreate is cleared by then,
        // so only the first start triggers a search with the current key text. The listener from
        // initListener must already be attached, or performClick runs no search.
        if(isOnCreate){
            checkBtn.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after the first resume so later restarts do not repeat the search.
        isOnCreate =false;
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
            }
        });

        // Same accordion toggle as the result screen: at most one row is open, and tapping the
        // open row sets -1 to close it.
        list_skill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long id) {
                if (skillAdapter.getCurrIndex() == position) {
                    skillAdapter.setCurrIndex(-1);
                } else {
                    skillAdapter.setCurrIndex(position);
                }
                skillAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getSkillData(String type) {

    }

    @Override
    protected void initData() {
        super.initData();
        // The search icon is drawn at the left of the key field at its own size.
        searchIcon = getResources().getDrawable(R.drawable.search);
        keyEdt.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        
        skillAdapter = new SkillListAdapter();
        list_skill.setAdapter(skillAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 发送数据
     */
    protected void sendData() {
        // Leading and trailing spaces are trimmed, so a key of only spaces is sent as an empty
        // string.
        String keyWord = keyEdt.getText().toString().trim();
        showLoadingDialog(this, R.string.info_dialog_query);
        // Each press issues a new request; the results replace the list when they arrive in
        // dataReceive.
        smartBoxManager.getChangJianWenTi(0xAC, keyWord);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);
        switch (msg.getAction()) {
            case 24:
                stopTimerAndLoadingDialog();
                List<MContent> mData = (List<MContent>) msg.getArg1();
                // An empty result shows a toast, yet setList still runs, so the previous rows are
                // cleared rather than kept.
                if (mData.size() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.info_dialog_nodata, Toast.LENGTH_SHORT).show();
                }
                skillAdapter.setList(mData);
                skillAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void error(MError msg) {
        super.error(msg);
        switch (msg.getAction()) {
            case 24:
                // Failure only stops the loading dialog and timer; the rows already shown stay.
                stopTimerAndLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Holds its own copy of the question rows plus the expanded position, -1 meaning none.
     */
    public class SkillListAdapter extends BaseAdapter {

        private List<MContent> list = new ArrayList<MContent>();
        private int currIndex = -1;

        @Override
        public View getView(int index, View convertView, ViewGroup arg2) {
            FQContentViewHolder viewHolder;
            // Inflates and caches child views in a holder only for new rows; recycled rows reuse
            // the holder from their tag.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.content_item_layout, null);
                viewHolder = new FQContentViewHolder();
                viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.content_title_layout);
                viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_content_layout);
                viewHolder.jianTou = (ImageView) convertView.findViewById(R.id.jiantou_iv);
                viewHolder.titleTv = (TextView) convertView.findViewById(R.id.content_title_tv);
                viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_content_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FQContentViewHolder) convertView.getTag();
            }

            MContent mContent = list.get(index);
            viewHolder.titleTv.setText(mContent.title);

            viewHolder.contentTv.setText(mContent.content);
            // The title is always shown; content visibility and arrow are reset on each bind so
            // recycled rows match currIndex.
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            if (index == currIndex) {
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.jianTou.setImageResource(R.drawable.down_arrow_2);
            } else {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.jianTou.setImageResource(R.drawable.right_arrow_2);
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
            // Returns the position itself as the id.
            return id;
        }

        public List<MContent> getList() {
            return list;
        }

        /**
         * Clears and refills the internal list from the argument, so later additions or removals
         * in the caller's list do not reach the adapter; currIndex survives the swap.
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

        public class FQContentViewHolder {
            public boolean isShowContent;

            public RelativeLayout titleLayout;
            public RelativeLayout contentLayout;
            public ImageView jianTou;
            public TextView titleTv;
            public TextView contentTv;
        }
    }

}
