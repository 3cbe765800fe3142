/*
 * Shows a list of response categories that the user picks one from, and hands the pick back to the
 * calling screen. Each time the screen resumes, a loading dialog opens and an empty MFenLeiInfo
 * request goes to smartBoxManager.getFanYingLeiBei. The reply arrives in dataReceive under action
 * 30 and fills ContentShowAdapter. A tap returns the chosen entry's name and requestCode with
 * result code 2 and closes the screen. An error under action 30 only closes the dialog.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MFenLeiInfo;
import com.velrotro.mideachina.util.MTextUtils;

import java.util.ArrayList;
import java.util.List;

public class FanYingLieBieActivity extends SimpleActivity {

    private ListView listView;
    /**
     * Holds the list from the last action 30 reply. The click handler indexes it by row position,
     * which matches the adapter rows because setData copies the list in the same order.
     */
    private List<MFenLeiInfo> fanYingData;
    private ContentShowAdapter contentShowAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, not just the first, so coming back to the screen fetches the
        // categories again. The dialog is closed in dataReceive or error under action 30.
        showLoadingDialog( this, R.string.dialog_do_action );
        MFenLeiInfo mFenLeiInfo = new MFenLeiInfo();
        smartBoxManager.getFanYingLeiBei( mFenLeiInfo );
    }
    
    /**
     * 初始化UI.
     */
    @Override
    protected void initUI() {
        super.initUI();
        
        setTopTitle(MTextUtils.getFirstUpperText( getString(R.string.fanyingliebie) ));
        initLeftBtn( null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        setViewGone( rightBtn );
        setCenterViewLayout( R.layout.popuwindow );

        listView = (ListView) findViewById(R.id.listView);
    }

    /**
     * 初始化监听器.
     */
    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {

                arg0.getItemAtPosition(position).toString();
                // Reads from the activity's own copy of the reply rather than from the adapter
                // item; both hold the same entries at the same positions.
                MFenLeiInfo fanyingInfo = fanYingData.get( position );
                Intent i = new Intent();
                i.putExtra( "decive_leiBie", fanyingInfo.name  );
                i.putExtra( "leibei_request_code", fanyingInfo.requestCode  );
                // The caller receives result code 2 with the display name under "decive_leiBie"
                // and the category's request code under "leibei_request_code".
                setResult(2, i );
                finish();
            }
        } );
    }

    /**
     * 数据接收.
     */
    @Override  
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);
        switch ( msg.getAction() ) {
            case 30:
                stopTimerAndLoadingDialog();
                fanYingData = (  List<MFenLeiInfo>) msg.getArg1();
                // setData copies into the adapter's own list, and notifyDataSetChanged then
                // redraws the rows.
                contentShowAdapter.setData( fanYingData );
                contentShowAdapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * 错误处理
     */
    @Override
    public void error(MError msg) {
        super.error(msg);
        switch (msg.getAction()) {
            case 30:
                // On failure only the dialog is closed; any rows from an earlier reply stay on
                // screen.
                stopTimerAndLoadingDialog();
                break;
        }
    }
    
    /**
     * 初始化数据.
     */
    @Override
    protected void initData() {
        super.initData();
        
        // Needs listView to be already found, so initUI must have run before this.
        contentShowAdapter = new ContentShowAdapter();
        listView.setAdapter( contentShowAdapter );
    }

    /**
     * 事件监听.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    
    public class ContentShowAdapter  extends BaseAdapter{

        /**
         * Starts empty, so the list shows no rows until the first reply arrives.
         */
        private List<MFenLeiInfo> data = new ArrayList<MFenLeiInfo>();
        
        @Override  
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get( position );
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its inflated layout and only its text is rebound below.
            if( convertView == null ) {
                convertView = getLayoutInflater().inflate( R.layout.list_content_layout, null );
            }
            
            TextView contentTv = (TextView) convertView.findViewById( R.id.content_tv );

            MFenLeiInfo mFenLeiInfo = data.get( position );
            contentTv.setText( mFenLeiInfo.name );
            
            return convertView;
        }

        public List<MFenLeiInfo> getData() {
            return data;
        }

        public void setData(List<MFenLeiInfo> data) {
            // Clears first so a new reply replaces the old rows instead of adding to them.
            this.data.clear();
            this.data.addAll( data );
        }
        
        
    }
    
    
}
