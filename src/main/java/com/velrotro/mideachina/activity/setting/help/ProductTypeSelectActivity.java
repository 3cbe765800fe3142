/*
 * Lets the user pick a product type from a two-level list and returns it to the caller. initData
 * fills five fixed group labels and a matching table of four child labels per group, and
 * DeviceAdapter reads both arrays by position to build group and child rows. A child tap puts the
 * child label in the result intent and finishes; the back button finishes with no result data.
 * Group taps flip a flag on the row's holder and refresh, while the list itself still handles
 * expanding and collapsing.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

/**
 * 产品类型选择界面
 */
public class ProductTypeSelectActivity extends SimpleActivity {
    /**
     * Group labels; entry i goes with row i of generals.
     */
    private String[] generalsTypes;
    /**
     * Child labels indexed [group][child]; it must have at least as many rows as generalsTypes has
     * entries.
     */
    private String[][] generals;
    private int[] generallogos;
    private DeviceAdapter adapter;
    private ExpandableListView listView;

    int[] indicator = new int[]{R.drawable.menu_indi, R.drawable
            .menu_indi, R.drawable.menu_indi, R.drawable.menu_indi, R.drawable.menu_indi};

    @Override
    protected void initUI() {
        super.initUI();
        setCenterViewLayout(R.layout.devicelist);
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.changpin_liexing)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        setViewGone(rightBtn);
        listView = (ExpandableListView) findViewById(R.id.expandableListView1);
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView paramExpandableListView,
                                        View paramView, int paramInt, long paramLong) {
                // The tag is always a ViewHolder because getGroupView sets one on every group row
                // it creates.
                ViewHolder viewHolder = (ViewHolder) paramView.getTag();
                if (viewHolder.open) {
                    viewHolder.open = false;
                } else {
                    viewHolder.open = true;
                }
                adapter.notifyDataSetChanged();
                // Returning false leaves the click unhandled, so ExpandableListView still expands
                // or collapses the group and getGroupView redraws the arrow.
                return false;
            }
        });
        // A tap on a child row returns its text under "decive_type" with result code 1.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                Intent i = new Intent();
                // getChild returns the String from generals, so toString gives the label itself;
                // ShiyongSkillActivity reads it under the same extra key.
                i.putExtra("decive_type", adapter.getChild(groupPosition, childPosition).toString());
                // Result code 1 is set, but the caller only checks that data is not null.
                setResult(1, i);
                finish();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // These arrays are the only data source; the screen makes no request.
        generalsTypes = new String[] {"空调", "冰箱/冷柜", "洗衣机", "厨房/卫浴家电", "生活家电"};
        generals = new String[][] {{"空调1", "空调2", "空调3", "空调4"},
                {"冰箱1", "冰箱2",
                "冰箱3", "冰箱4"}, {"洗衣机1", "洗衣机2", "洗衣机3", "洗衣机4"},
                {"卫浴1", "卫浴2", "卫浴3", "卫浴4"},
                {"家电1", "家电2", "家电3", "家电4"}};
        generallogos = new int[5];
        // The adapter keeps references to these arrays, not copies.
        adapter = new DeviceAdapter(generalsTypes, generals);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Maps the two arrays onto groups and children; group ids are group positions and child ids
     * are child positions.
     */
    private class DeviceAdapter extends BaseExpandableListAdapter {

        private String[] generalsTypes;
        private String[][] generals;

        public DeviceAdapter(String[] generalsTypes, String[][] generals) {
            this.generalsTypes = generalsTypes;
            this.generals = generals;
        }

        @Override
        public int getGroupCount() {
            return generalsTypes.length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return generalsTypes[groupPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes generals by group position, so a group with no matching row would throw.
            return generals[groupPosition].length;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return generals[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ViewHolder viewHolder;
            // A new group row gets a fixed 100 px height and a ViewHolder stored as its tag; a
            // reused row takes its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ProductTypeSelectActivity.this)
                        .inflate(R.layout.devicelist_item, null);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        100);
                convertView.setLayoutParams(lp);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.name_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.jiantou_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(getGroup(groupPosition).toString());
            // Text colour and arrow are set on every call so a recycled row does not keep the look
            // of its old group.
            viewHolder.tv.setTextColor(Color.parseColor("#000000"));
            // The arrow follows isExpanded from the list: menu_check while the group is open,
            // menu_indi while closed.
            if (isExpanded) {
                viewHolder.iv.setImageResource(R.drawable.menu_check);
            } else {
                viewHolder.iv.setImageResource(R.drawable.menu_indi);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Child rows are inflated fresh on each call, ignoring convertView, and given a fixed
            // 80 px height.
            View view = LayoutInflater.from(ProductTypeSelectActivity.this)
                    .inflate(R.layout.child_devicelist_item, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 80);
            view.setLayoutParams(lp);
            TextView menu_text = (TextView) view.findViewById(R.id.name_tv);
            menu_text.setText(getChild(groupPosition, childPosition).toString());
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the list would not deliver their clicks to
            // onChildClick.
            return true;
        }
    }

    /**
     * open lives on the holder, so it follows the recycled row view; the arrow is drawn from the
     * group's expanded state instead.
     */
    private class ViewHolder {
        TextView tv;
        ImageView iv;
        boolean open = false;
    }
}
