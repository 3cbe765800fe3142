/*
 * Shows a static voice hint screen: initUI sets the title from title_yuyin_hint, sends the back
 * button to onBackPressed, hides the right button and loads voice_do_hint into the centre area.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.os.Bundle;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

public class VioceDistinguishActivity extends SimpleActivity {

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.title_yuyin_hint)));
        initLeftBtn(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.voice_do_hint);
    }
}
