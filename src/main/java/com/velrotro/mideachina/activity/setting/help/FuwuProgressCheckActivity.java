/*
 * Queries after-sales service progress records and shows each record as an expandable list row. On
 * first start a request with an empty order number goes to smartBoxManager.getFuWuJinDu; the check
 * button sends a typed number once it passes validation and the keyboard is hidden. Replies arrive
 * in dataReceive under action 27, are sorted newest first by their date0 entry and copied into
 * JiLuListAdapter, which rebuilds a five-step timeline for each row from the record's status map.
 * Tapping a row flips that record's isOpen flag, and getView picks the detail or summary layout
 * from it. A failure under action 27 closes the loading dialog and asks the user to retry.
 */
package com.velrotro.mideachina.activity.setting.help;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.SimpleActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.bean.shouhou.MFuWuJinDu;
import com.velrotro.mideachina.listview.model.FuwuProgressInfo;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.InputVerifyUtil;
import com.velrotro.mideachina.util.MTextUtils;
import com.velrotro.mideachina.util.PxUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务进度查询
 */
public class FuwuProgressCheckActivity extends SimpleActivity {

    private ListView jilu_list;
    private Button btn_check;
    private EditText edt_danhao;
    private List<FuwuProgressInfo> list = new ArrayList<FuwuProgressInfo>();
    /**
     * Set true in initUI and cleared in onResume, so onStart sends the empty-number query only on
     * the first start, not when the screen returns from the background.
     */
    private boolean isOnCreate;
    private JiLuListAdapter jiLuListAdapter;
    /**
     * The device language code is read once in initUI; the adapter compares it with "en" to shrink
     * some labels.
     */
    private String language;

    /**
     * 初始化UI.
     */
    @Override
    protected void initUI() {
        super.initUI();
        Locale locale = Locale.getDefault();
        // 获取应用程序当前的语言
        language = locale.getLanguage();
        setTopTitle(MTextUtils.getFirstUpperText( getString(R.string.fuwujindu) ));
        initLeftBtn( null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        setViewGone( rightBtn );
        setCenterViewLayout( R.layout.fuwu_progress_check );

        edt_danhao = (EditText) findViewById(R.id.danhao_edt);
        btn_check = (Button) findViewById(R.id.check_btn);

        jilu_list = (ListView) findViewById(R.id.jilu_list);

        isOnCreate = true;
    }

    /**
     * 初始化监听器.
     */
    @Override
    protected void initListener() {
        super.initListener();
        // 查询按钮
        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String orderNum = edt_danhao.getText().toString().trim();
                // Checks run in order: empty input gets one toast, a number that
                // InputVerifyUtil.checkGongdanNO rejects gets another, and only input that passes
                // both is sent.
                if( TextUtils.isEmpty( orderNum ) ){
                    Toast.makeText( getApplicationContext(), R.string.error_order_num_is_empty, Toast.LENGTH_SHORT ).show();
                } else if( InputVerifyUtil.checkGongdanNO( orderNum ) == InputVerifyUtil.Check_Result_Error ) {
                    Toast.makeText( getApplicationContext(), R.string.check_gongdanno_type, Toast.LENGTH_SHORT ).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
                    // Hides the soft keyboard before the loading dialog opens.
                    imm.hideSoftInputFromWindow( edt_danhao.getWindowToken(), 0);
                    MFuWuJinDu mFuWuJinDu = new MFuWuJinDu();
                    mFuWuJinDu.orderNum = orderNum;
                    showLoadingDialog( FuwuProgressCheckActivity.this, R.string.info_dialog_query );
                    smartBoxManager.getFuWuJinDu( mFuWuJinDu );
                }
            }
        });

        // 服务记录
        jilu_list.setOnItemClickListener( new AdapterView.OnItemClickListener() {//在listView中点击某个Item

            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                FuWuJinDuHolder tag = (FuWuJinDuHolder) view.getTag();
                // The expanded flag lives on the record, not on the row view, so it survives view
                // recycling and is read back in getView after the refresh.
                MFuWuJinDu map = (MFuWuJinDu) parent.getItemAtPosition(position);
                if( map.isOpen ) {
                    map.isOpen = false;
                } else {
                    map.isOpen = true;
                }
                jiLuListAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 初始化数据.
     */
    @Override
    protected void initData() {
        super.initData();

        jiLuListAdapter = new JiLuListAdapter();
        jilu_list.setAdapter(jiLuListAdapter);
    }
    
    @Override
    public void dataReceive(MMessage msg) {
        super.dataReceive(msg);

        switch (msg.getAction()) {
        case 27:
            stopTimerAndLoadingDialog();

            List<MFuWuJinDu>  data = (List<MFuWuJinDu>) msg.getArg1();
            // An empty reply picks its toast by whether the edit text holds a number: "no record
            // for this number" if it does, otherwise the no-data message from the initial query.
            // The empty list still goes to setList, which clears the earlier rows.
            if( data.size() == 0 ) {
                String orderNum = edt_danhao.getText().toString().trim();
                if( !TextUtils.isEmpty(orderNum) ){
                    Toast.makeText( getApplicationContext(), R.string.info_dialog_nogongdanhao, Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( getApplicationContext(), R.string.toast_fuwujindu_no_data, Toast.LENGTH_SHORT ).show();
                }
            }
            jiLuListAdapter.setList( data );
            jiLuListAdapter.notifyDataSetChanged();
            System.out.println( "hauhsadauisuh" + data );
            break;
        default:
            break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if( isOnCreate ) {
            // Sends the same request as the check button, but with an empty order number.
            readCheckProcess("" );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnCreate = false;
    }

    /**
     * 按工单号查询服务进度
     */
    private void readCheckProcess( String orderNum ) {

        MFuWuJinDu mFuWuJinDu = new MFuWuJinDu();
        mFuWuJinDu.orderNum = orderNum;
        // The dialog is closed by dataReceive or error under action 27.
        showLoadingDialog( this, R.string.info_dialog_query );
        smartBoxManager.getFuWuJinDu( mFuWuJinDu );

    }
    
    /**
     * 错误监听
     */
    @Override
    public void error(MError msg) {
        // Only action 27 is handled; other failures reach this method with no effect.
        switch (msg.getAction()) { 
        case 27:
            stopTimerAndLoadingDialog();
            Toast.makeText( getApplicationContext(), R.string.info_dialog_tryagain, Toast.LENGTH_SHORT ).show();
            break;
        default:
            break;
        }
    }

    
    /**
     * Holder cached on each inflated row with setTag, so the findViewById lookups run once per row
     * view rather than on every bind.
     */
    public class FuWuJinDuHolder{
        
        public ViewGroup simpleLayout;
        public ViewGroup detailsLayout;
        public ImageView jiantou;
        
        public TextView state;
        public TextView time;
        public TextView fuwu_miaoshu;
        public TextView orderNumber;
        public TextView tiaoma;
        public ImageView processImg;
        public LinearLayout processLinear;
        public LinearLayout processONLinear;
        public TextView time_tv;
        public TextView gongdanhao_tv;
        public TextView tiaoma_tv;
        public TextView liexing_tv;
        public boolean isShowDetail;
        
    }
    
    /*
     * 服务进度Adapter
     */
    private class JiLuListAdapter extends BaseAdapter {

        private List<MFuWuJinDu> list = new ArrayList<MFuWuJinDu>();

        public JiLuListAdapter() {
        }

        public View getView(int index, View view, ViewGroup arg2) {

            FuWuJinDuHolder f;
            MFuWuJinDu map = list.get(index);
            // A new row is inflated and its holder built; a recycled row gets its holder back from
            // the tag.
            if (view == null) {
                view = View.inflate(getApplicationContext(),R.layout.jilu_list_item, null);
                f = new FuWuJinDuHolder();
                f.simpleLayout = (ViewGroup) view.findViewById(R.id.jindu_simple_info_layout);
                f.detailsLayout = (ViewGroup) view.findViewById(R.id.jindu_details_info_layout);

                f.jiantou = (ImageView) view.findViewById(R.id.jiantou);

                f.state = (TextView) view.findViewById(R.id.check_progress_state);
                f.time = (TextView) view.findViewById(R.id.check_time);
                f.fuwu_miaoshu = (TextView) view.findViewById(R.id.check_fuwu_miaoshu);
                f.orderNumber = (TextView) view.findViewById(R.id.fuwujindu_ordernum_tv);
                f.tiaoma = (TextView) view.findViewById(R.id.check_tiaoma);
                f.processImg = (ImageView) view.findViewById(R.id.jindu_img);
                f.processLinear = (LinearLayout) view.findViewById(R.id.jindu_status_linearlayout);
                f.processONLinear = (LinearLayout) view.findViewById(R.id.jindu_img_on);
                f.time_tv = (TextView) view.findViewById(R.id.time);
                f.gongdanhao_tv = (TextView) view.findViewById(R.id.gongdanhao_tv);
                f.tiaoma_tv = (TextView) view.findViewById(R.id.tiaoma);
                f.liexing_tv = (TextView) view.findViewById(R.id.liexing);
                
                view.setTag(f);
            } else {
                f = (FuWuJinDuHolder) view.getTag();
            }
            
            // English labels are shrunk to 10sp for the time and order-number captions and 7sp for
            // the barcode and type captions.
            if( "en".equals( language ) ) {
                f.time_tv.setTextSize( 10 );
                f.gongdanhao_tv.setTextSize( 10 );
                f.tiaoma_tv.setTextSize( 7 );
                f.liexing_tv.setTextSize( 7 );
            }
            Map<String, String> status = map.status;
            
            String shangbaoShiJian  = null;
            
            LinearLayout processLinear = f.processLinear;
            // The step rows are rebuilt on every bind because a recycled row may still hold the
            // steps of another record.
            processLinear.removeAllViews();

            String lastCurrDate = null;
            String lastStatus = null;
            
            // 判断当前进度在哪一个
            int progressIs = -1;
            // progressIs ends as the highest index among date0..date4 whose value is non-empty, or
            // -1 if all are blank. Example: date0 and date2 set with date1 blank gives 2.
            for( int i = 0; i< 5; i++ ) {
                String currDate    = status.get( "date" + i   );
            	if(!TextUtils.isEmpty(currDate)) {
            		progressIs = i;
            	} 
            }
            
            // Builds all five step rows. lastCurrDate and lastStatus keep the values of the latest
            // dated step, and lastStatus becomes the summary state text.
            for( int i = 0; i< 5; i++ ) {
                String currDate    = status.get( "date" + i   );
                String currStatus  = status.get( "state" + i  );
                if( !TextUtils.isEmpty( currDate ) ) {
                    lastCurrDate        = currDate;
                    lastStatus          = currStatus;
                }
                
                if( i == 0 ) {
                    // date0 is kept as the report time shown in the summary row.
                    shangbaoShiJian = currDate;
                }

                LayoutInflater layoutInflater = getLayoutInflater();
                View statusItemView = layoutInflater.inflate( R.layout.jindu_detail_list_item, null );

                final TextView dateTv = (TextView) statusItemView.findViewById( R.id.jindu_status_date_tv );
                final TextView timeTv = (TextView) statusItemView.findViewById( R.id.jindu_status_time_tv );
                final TextView statusTv     = (TextView) statusItemView.findViewById( R.id.jindu_status_status_tv );
                final ImageView processImg =  (ImageView) statusItemView.findViewById( R.id.fuwujindu_process_image );
                
                // Steps up to progressIs get the yellow icon and yellow status text. A blank date
                // inside that range (date1 in the example above) leaves that row's date and time
                // as inflated. Later steps show the wait_deal text instead of a date.
                if( i <= progressIs ) {
                    processImg.setImageResource( R.drawable.service_schedule_yellow );
                    
                    if( !TextUtils.isEmpty( currDate ) ){
                        // Splits on a space into a date part and a time part. A value with a date
                        // part and "14:30:00" shows the date part and "14:30"; a value with no
                        // space clears the time field.
                        String[] shijian = currDate.split( " " );
                    	dateTv.setText( shijian[0] );
                        if( shijian.length > 1 ) {
                            timeTv.setText( getShiFen( shijian[1] ) );
                        } else {
                            timeTv.setText( "" );
                        }
                    }
                    statusTv.setTextColor( getResources().getColor( R.color.ac_yellow ) );
                } else {
                    dateTv.setText( R.string.wait_deal );
                }
                
                // The status text is set for every step, pending ones included.
                statusTv.setText( currStatus );

                processLinear.addView( statusItemView );
            }
            
            // Sets the per-step height in dp of the highlighted connector: 38 for progressIs -1 or
            // 0, 57 for 1 or 2, and 58 for 3 or 4. The height is max(progressIs, 0) times that
            // value in pixels, so progressIs 2 gives twice the pixel size of 57dp, while -1 or 0
            // gives 0.
            int round_1_line = 38;
            if( progressIs == 1 ) {
                round_1_line = 38+19;
            } else if( progressIs == 2 ) {
                round_1_line = 38+19;
            } else if( progressIs == 3 ||progressIs == 4  ) {
                round_1_line = 38+20;
            }
            ViewGroup.LayoutParams layoutParams2 = f.processONLinear.getLayoutParams();
            int dip2px = PxUtil.dip2px( getApplicationContext(), round_1_line );
            layoutParams2.height = Math.max( progressIs, 0 )*dip2px;
            f.processONLinear.setLayoutParams(layoutParams2);

            // The record's isOpen flag chooses the arrow icon and which of the two layouts is
            // visible.
            if( map.isOpen ) {
                f.jiantou.setImageResource( R.drawable.down_arrow_white );
                f.simpleLayout.setVisibility( View.GONE );
                f.detailsLayout.setVisibility( View.VISIBLE );
            } else {
                f.jiantou.setImageResource( R.drawable.right_arrow_white );
                f.detailsLayout.setVisibility( View.GONE );
                f.simpleLayout.setVisibility( View.VISIBLE );
            }
            
            Log.i( "FuWuJinDu", "lastCurrDate: " + lastCurrDate );
            f.state.setText( lastStatus );
            // The report time is cut to hours and minutes only when it contains a colon. "D
            // 09:05:00" splits into "D 09", "05" and "00", which gives "D 09:05".
            f.time.setText( shangbaoShiJian != null && shangbaoShiJian.contains( ":" ) ? getShiFen( shangbaoShiJian ) : shangbaoShiJian );
            f.orderNumber.setText( map.orderNum );
            f.fuwu_miaoshu.setText( map.des.trim() );
            f.tiaoma.setText( map.sn );
            
		
            return view;
        }
        
        public int getCount() { 
            return list.size();
        }
        
        public Object getItem(int index) {
            return list.get(index);
        }

        /**
         * The row id is the position.
         */
        public long getItemId(int id) {
            return id;
        }
        
        public List<MFuWuJinDu> getList() {
            return list;
        }

        /**
         * Collections.sort reorders the list passed in before it is copied, so the caller's list
         * from the message ends up sorted as well.
         */
        public void setList(List<MFuWuJinDu> list) {
            this.list.clear();
            FuWuJinDuCompare fuWuJinDuCompare = new FuWuJinDuCompare();
            Collections.sort( list, fuWuJinDuCompare );
            this.list.addAll( list );
            notifyDataSetChanged() ;
        }
        
        
    }
    
    public class FuWuJinDuCompare implements Comparator<MFuWuJinDu>{

        @Override
        public int compare( MFuWuJinDu lhs, MFuWuJinDu rhs ) {
            // Records whose date0 is missing or blank sort after dated ones and compare equal to
            // each other.
            int result = 1;
            // These stay null when a record has no date0 key, and TextUtils.isEmpty treats null as
            // empty.
            String date1 = null;
            String date2 = null;
            
            Map<String, String> status = lhs.status;
            if( status.containsKey("date0") ) {
                date1 = status.get("date0").trim();
            }
            
            Map<String, String> status2 = rhs.status;
            if( status2.containsKey("date0") ) {
                date2 = status2.get("date0").trim();
            }
            
            if( !TextUtils.isEmpty(date1) && !TextUtils.isEmpty(date2) ) {
                // Both values are parsed by DateUtil.getFuWuJinDu. The later date returns -1 and
                // so sorts first, which puts the newest record at the top.
                Date recordDate1 = DateUtil.getFuWuJinDu( date1 );
                Date recordDate2 = DateUtil.getFuWuJinDu( date2 );
                if( recordDate1.after( recordDate2 ) ) { 
                    result = -1;
                } else if( recordDate1.before(recordDate2) ) {
                    result = 1;
                } else {
                    result = 0;
                }
                
                Log.i( "FuWuJinDu", "result: " + result + " date1: " + date1 + " date2:" + date2 );
            } else {
                // Example: an undated lhs against a dated rhs gives 1 - 0 = 1, so lhs goes after;
                // with the roles swapped it gives 0 - 1 = -1. The starting value of 1 is
                // overwritten on every path.
                result = ( TextUtils.isEmpty(date1) ? 1 : 0 ) - ( TextUtils.isEmpty(date2) ? 1 : 0 );
            }
            return result;
        }
        
    }
    
    public class JinDuStatusAdapter extends BaseAdapter{
        
        /**
         * The constructor copies tempData into this list, so later changes to the caller's list do
         * not show here.
         */
        public List<StatusItem> data = new ArrayList<StatusItem>();
        public JinDuStatusAdapter( List<StatusItem> tempData ) {
            data.addAll( tempData );
        }
        
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if( convertView == null ) {
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate( R.layout.jindu_detail_list_item, null );
            }
            
            final TextView dateTv       = (TextView) convertView.findViewById( R.id.jindu_status_date_tv );
            final TextView statusTv     = (TextView) convertView.findViewById( R.id.jindu_status_status_tv );
            final ImageView processImg =  (ImageView) convertView.findViewById( R.id.fuwujindu_process_image );
            
            StatusItem statusItem = data.get(position);
            Log.i( "HuanJing", "statusItem: " + statusItem.time );
            // The icon turns yellow only for a step with a non-empty time, and the date field
            // shows the raw time string.
            if( !TextUtils.isEmpty( statusItem.time ) ) {
                processImg.setImageResource( R.drawable.service_schedule_yellow );
            }
            dateTv.setText( statusItem.time );
            statusTv.setText( statusItem.status );
            
            return convertView;
        }
        
    }
    
    /**
     * Pairs a time with status text for one row of JinDuStatusAdapter.
     */
    public class StatusItem{

        public StatusItem(String time, String status) {
            this.time = time;
            this.status = status;
        }
        public String time;
        public String status;
    }
    
    /**
     * 事件监听.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    
    /**
     * Keeps the first two colon-separated parts, so "14:30:00" becomes "14:30"; null or empty
     * input returns null. Callers pass text that contains a colon, since the second part is always
     * read.
     */
    public String getShiFen( String time ) {
        String shi_fen = null;
        if ( !TextUtils.isEmpty( time ) ) {
            String[] time_ = time.split(":");
            shi_fen = time_[0] + ":" + time_[1];
        }
        return shi_fen;
    }
}
