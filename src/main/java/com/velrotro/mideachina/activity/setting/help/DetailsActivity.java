/*
 * Shows the solution text of one SkillInfo passed in the Intent under the key "info", beneath a
 * fixed title, with a back button that finishes the screen.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.listview.model.SkillInfo;

public class DetailsActivity extends SimpleActivity {

    private TextView tv_detail_show;
    
    @Override
    protected void initUI() {
        super.initUI();

        setCenterViewLayout(R.layout.details);
        setTopTitle("详情");
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailsActivity.this.finish();
            }
        });
        setViewGone(rightBtn);
        
        tv_detail_show = (TextView) findViewById(R.id.detail_show);
        Intent it = getIntent();
        // The extra is read and cast straight away, so the caller must put a SkillInfo under
        // "info" before starting this screen.
        SkillInfo info = (SkillInfo) it.getSerializableExtra("info");
        tv_detail_show.setText(info.getSolution());
        
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
