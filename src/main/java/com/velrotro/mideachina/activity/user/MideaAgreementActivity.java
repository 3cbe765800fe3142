/*
 * Shows the agreement screen. It sets a title bar with the agreement title, a left button that
 * behaves like the system back button, and a hidden right button, and it places the
 * midea_agreement layout as the screen content.
 */
package com.velrotro.mideachina.activity.user;

import android.os.Bundle;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.util.MTextUtils;

public class MideaAgreementActivity extends SimpleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setTopTitle(MTextUtils.getFirstUpperText(getString(R.string.meidi_xieyi_title)));
        initLeftBtn(null, new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setViewGone(rightBtn);
        setCenterViewLayout(R.layout.midea_agreement);
    }

}
