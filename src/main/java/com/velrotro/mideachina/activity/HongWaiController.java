/*
 * Drives an infrared air-conditioner remote screen on top of BaseMainActivity. It loads the stored
 * InfraredControl record named by the intent's id and copies its fields into an MAir object, which
 * it also registers on the application. UI actions go out as IR commands through MAir, and power
 * status and timer flags are written back to the record with update(). The timer flag is 0 for
 * none, 1 for a power-on timer and 2 for a power-off timer. It is checked against the power state
 * and stored date on create, on resume and after the scheduling screen returns. Back press saves
 * the MAir state and clears the application's current air and control.
 */
package com.velrotro.mideachina.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.BaseMainActivity;
import com.velrotro.mideachina.activity.more.YuyuekongzhiActivity;
import com.velrotro.mideachina.bean.InfraredControl;
import com.velrotro.mideachina.bean.MAir;
import com.velrotro.mideachina.dao.RemoteDao;
import com.velrotro.mideachina.util.DateUtil;
import com.velrotro.mideachina.util.SoundEffectManager;
import com.velrotro.mideachina.view.OnLocationTouchListener;

import java.util.Calendar;
import java.util.Date;

public class HongWaiController extends BaseMainActivity implements View.OnClickListener {
    RemoteDao remoteDao;
    private int controlType;
    private long irId;
    private MAir currAir;
    private InfraredControl targeRemote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SoundEffectManager.getInstance().init(getApplicationContext(), false);

        // Missing extra yields -1, which is then passed to findById.
        irId = getIntent().getLongExtra(EXTRA_IR_CONTROL_TYPE_ID, -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Any failure here, such as a missing record, is only printed and leaves later fields
        // unset; updateTimer still runs afterwards.
        try {
            remoteDao = new RemoteDao();
            targeRemote = remoteDao.findById(irId);
            controlType = targeRemote.getIrType();
            setTitleName(targeRemote.getName());
            application.setCurrControl(targeRemote);
            // 初始化当前状态
            currAir = new MAir();
            currAir.initIrControl(getApplicationContext(), controlType);
            currAir.setStatus(targeRemote.getOpenStatus());
            currAir.setMode(targeRemote.getMode());
            currAir.setTemperature(targeRemote.getTemperature());

            currAir.setWindValue(targeRemote.getSpeed());
            currAir.setAirDirection(targeRemote.getWind());
            currAir.setEco(targeRemote.isEco());
            currAir.setZiRanFeng(targeRemote.isZiRanFeng());
            currAir.setGanZao(targeRemote.isGanZao());
            currAir.setJingHua(targeRemote.isJingHua());
            currAir.setDianFuRe(false, targeRemote.isDianFuRe());
            currAir.setTimerOn(false);
            currAir.setTimerOff(false);
            // Flag 1 sets only the on-timer and flag 2 only the off-timer; other values leave both
            // false.
            if (targeRemote.getTimer_Flag() != 0) {
                currAir.setTimerOn(targeRemote.getTimer_Flag() == 1);
                currAir.setTimerOff(targeRemote.getTimer_Flag() == 2);
            }
            application.setCurrMAir(currAir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateTimer();
    }

    @Override
    protected void TurnOff() {
        super.TurnOff();
        // The record is changed here but not saved; update() runs later in sendData, updateTimer
        // or saveIRData.
        targeRemote.setOpenStatus(0);
    }

    @Override
    protected void TurnOn() {
        super.TurnOn();
        targeRemote.setOpenStatus(1);
    }

    @Override
    public void netStatusChange(NetworkInfo moblieInfo, WifiInfo wifiInfo) {
    }

    @Override
    protected void initUI() {
        super.initUI();
        xiaoyuan.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void clickPingXian() {
        // The toggled value is stored on the application's MAir, then sent as auxiliary command 6
        // by sendData.
        Pingxian = !Pingxian;
        application.getCurrMAir().setPingXian(Pingxian);
        sendData(true, R.id.pingxian);
    }

    @Override
    protected void initListener() {
        super.initListener();
        arc.setOnClickListener(this);
        setArcListener();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Runs for any result code, so the record is reloaded whenever YuyuekongzhiActivity
        // returns and its timer edits are shown.
        targeRemote = remoteDao.findById(irId);
        updateTimer();
    }

    @Override
    public void RightAnimations() {
        super.RightAnimations();
        arc.setClickable(false);
    }

    @Override
    public void LeftAnimations() {
        super.LeftAnimations();
        arc.canTouch = false;
    }

    private void setArcListener() {
        arc.setOnLocalTouchListener(new OnLocationTouchListener() {

            @Override
            public void myOnLocalTouchListener(int viewId) {
                // Only control model 3 opens the scheduling screen, passing irId for it to load.
                if (application.getControlModel() == 3) {
                    nextAcitivty(YuyuekongzhiActivity.class, irId);
                    SoundEffectManager.getInstance().playButtonSound();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateTimer();
    }

    /**
     * 更新定时器
     */
    private void updateTimer() {
        try {
            //判断是否超时
            Date settedTime, nowDate;
            // Parses the stored date; if it lies before now the timer flag is cleared. A parse
            // failure is printed and leaves the flag unchanged.
            settedTime = DateUtil.getDatewithFormat(targeRemote.getDate(), "yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            nowDate = c.getTime();
            Log.d("Timer", "settedTime = " + settedTime.toGMTString() + " nowDate = "
                        + nowDate.toGMTString() + "   targeRemote.getDate() = "
                        + targeRemote.getDate());
            if (settedTime.before(nowDate)) {
                Log.d("Timer", "清除定时");
                targeRemote.setTimer_Flag(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //等于1 开机时间为通电定时 否则为断电定时
        if (targeRemote.getOpenStatus() == 1 && targeRemote.getTimer_Flag() == 1) {
            targeRemote.setTimer_Flag(0);
        }
        if (targeRemote.getOpenStatus() == 0 && targeRemote.getTimer_Flag() == 2) {
            targeRemote.setTimer_Flag(0);
        }

        if (targeRemote.getTimer_Flag() == 2 && targeRemote.getOpenStatus() == 1) {
            targeRemote.getIrTargetTime();
        }
        if (targeRemote.getTimer_Flag() == 1 && targeRemote.getOpenStatus() == 0) {
            targeRemote.getIrTargetTime();
        }

        // With no timer the clock is hidden, and the off text is shown if the unit is off.
        if (targeRemote.getTimer_Flag() == 0) {
            SBG.hideClock();
            if (targeRemote.getOpenStatus() == 0) {
                SBG.TurnOffTextVisiable(true);
            }
        }
        // Persists the reconciled flag on every call, including on resume.
        targeRemote.update();

    }

    @Override
    protected void switchMoshi(int moshi) {
        super.switchMoshi(moshi);
        SBG.ClickMode();
    }

    @Override
    public void sendOnOffCommand(boolean powerStatus) {

        // If powerStatus is true and an on-timer is set, the timer is cleared (target "00:00",
        // count 0) and status is set to 0. The mirror case clears an off-timer and sets status 1.
        // The record is saved before the superclass handles the command.
        if (powerStatus && targeRemote.getTimer_Flag() == 1) {
            targeRemote.setIrTargetTime("00:00");
            targeRemote.setTimer_Flag(0);
            targeRemote.setTimeCount(0);
            application.getCurrMAir().setTimerOn(false);
            targeRemote.setOpenStatus(0);
        } else if (!powerStatus && targeRemote.getTimer_Flag() == 2) {
            targeRemote.setIrTargetTime("00:00");
            targeRemote.setTimer_Flag(0);
            targeRemote.setTimeCount(0);
            application.getCurrMAir().setTimerOff(false);
            targeRemote.setOpenStatus(1);
        }
        targeRemote.update();
        super.sendOnOffCommand(powerStatus);
    }

    @Override
    public void OnMoshiChange(int moshi) {
        super.OnMoshiChange(moshi);
        SBG.moshiClick();

    }

    @Override
    public void sendData(boolean isFuZhu, int rid) {
        super.sendData(isFuZhu, rid);
        updateUI();
        //判断改变定时器状态
        if (targeRemote.getTimer_Flag() == 1 && targeRemote.getOpenStatus() == 0) {
            application.getCurrMAir().setTimerOnTime(String.valueOf(targeRemote.getCurrTimer()));
        } else {
            if (targeRemote.getTimer_Flag() == 2 && targeRemote.getOpenStatus() == 1) {
                application.getCurrMAir()
                           .setTimerOffTime(String.valueOf(targeRemote.getCurrTimer()));
            }
        }
        // Main commands copy the power status into the record, save it, and send the full IR state
        // on a new thread rather than the main thread.
        if (!isFuZhu) {
            targeRemote.setOpenStatus(application.getCurrMAir().getStatus());
            targeRemote.update();
            new Thread() {
                @Override
                public void run() {
                    currAir.sendIRData(false);
                }
            }.start();

        } else {

            // Auxiliary codes: 1 eco, 3 ganzao, 4 jinghua, 5 dianfure, and 6 for both pingxian and
            // yaoyiyao. Other ids send nothing.
            switch (rid) {
                case R.id.ganzao:

                    currAir.sendIRFuZhuData(3, currAir.isGanZao());

                    break;
                case R.id.dianfure:

                    currAir.sendIRFuZhuData(5, currAir.isDianFuRe());

                    break;
                case R.id.pingxian:

                    currAir.sendIRFuZhuData(6, currAir.isPingXian());

                    break;
                case R.id.eco:

                    currAir.sendIRFuZhuData(1, currAir.isEco());

                    break;
                case R.id.jinghua:

                    currAir.sendIRFuZhuData(4, currAir.isJingHua());

                    break;
                case R.id.yaoyiyao:

                    currAir.sendIRFuZhuData(6, currAir.isPingXian());

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void OnfengxiangChange(int fengxiang) {
        // The button image always changes, but the IR command is sent only when the application
        // holds an MAir. currAir is the object initData registered there.
        SBG.ChangeFengxiangBtnRes(fengxiang);
        if (application.getCurrMAir() != null) {
            SoundEffectManager.getInstance().playButtonSound();
            application.getCurrMAir().setAirDirection(fengxiang);
            currAir.sendIRFengXiang(currAir.getAirDirection());
        }

    }

    @Override
    public void onBackPressed() {
        // Saves before clearing the application's references, since saveIRData reads currAir and
        // targeRemote.
        saveIRData();
        application.setCurrMAir(null);
        application.setCurrControl(null);
        SoundEffectManager.getInstance().releaseSource();
        super.onBackPressed();
    }

    /**
     * Copies status, mode, temperature, speed, wind and the auxiliary switches. Timer fields are
     * left to the timer logic.
     */
    private void saveIRData() {
        targeRemote.setOpenStatus(currAir.getStatus());
        targeRemote.setMode(currAir.getMode());
        targeRemote.setTemperature(currAir.getTemperature());

        targeRemote.setSpeed(currAir.getWindValue());
        targeRemote.setWind(currAir.getAirDirection());
        targeRemote.setEco(currAir.isEco());
        targeRemote.setZiRanFeng(currAir.isZiRanFeng());
        targeRemote.setGanZao(currAir.isGanZao());
        targeRemote.setJingHua(currAir.isJingHua());
        targeRemote.setDianFuRe(currAir.isDianFuRe());

        targeRemote.update();
    }

}
