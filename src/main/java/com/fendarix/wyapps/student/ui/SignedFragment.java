/*
 * Lets a student record a map-based check-in: it fills a training-item spinner and a coach
 * spinner, gets one location fix from the AMap location service, and submits a check-in record.
 * The coach list is fetched with request code 33 unless the application object already caches it.
 * Either path ends in message 33 on the handler, which builds both spinner adapters on the UI
 * thread. The location listener stores latitude, longitude, fix time and address in fields that
 * saveCheckInData later reads, so a fix must arrive before the save button passes its checks and
 * sends request code 54.
 */
package com.fendarix.wyapps.student.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dravofen.android.base.BaseFragment;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.JobTitle;
import com.dravofen.tm.hr.domain.WorkStatus;
import com.dravofen.tm.train.domain.CheckMode;
import com.dravofen.tm.train.domain.CheckType;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.utils.DictionaryUtil;
import com.fendarix.wyapps.student.utils.StudentApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.dravofen.tm.train.domain.CheckInRecord;
import unnamed.StringUtils;
import unnamed.ResultCallback;
import unnamed.RequestSender;
import unnamed.ApiException;
import unnamed.Logger;
import unnamed.ToastUtil;
import unnamed.Coach;
import unnamed.ResponseData;
import unnamed.DictItem;

public class SignedFragment extends BaseFragment implements ResultCallback {
    private final String TAG = SignedFragment.class.getSimpleName();
    private StudentApplication studentApplication;

    private ImageView locateBtn;
    private TextView locatePlace, locateTimeTextView;
    /**
     * Coaches in the order shown in spinnerCoach after its blank first row; saveCheckInData
     * indexes it with the spinner position minus one.
     */
    private List<Coach> coachList = new ArrayList<Coach>();
    private Spinner spinner, spinnerCoach;
    private LocationManagerProxy mLocationManagerProxy;//AMap定位对象
    /**
     * mDate is formatted yyyy-MM-dd HH:mm:ss so saveCheckInData can cut the date and the time at
     * fixed offsets.
     */
    private String mDate, address;//定位时间,具体地址
    /**
     * These boxed values stay null until the first successful fix.
     */
    private Double latitude, longitude;
    private ProgressDialog progressDialog;
    protected String targetId = null;


    /**
     * Display format for the time label; the E pattern adds the weekday name after the date and
     * minutes.
     */
    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm E");
    public AMapLocationListener mLocationListener;

    public static SignedFragment newInstance() {
        SignedFragment fragment = new SignedFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_signed, container, false);
        spinner = (Spinner) view.findViewById(R.id.fragment_signed_spinner);
        spinnerCoach = (Spinner) view.findViewById(R.id.fragment_signed_spinner_coach);
        locatePlace = (TextView) view.findViewById(R.id.fragment_signed_locatePlace);
        locateTimeTextView = (TextView) view.findViewById(R.id.fragment_signed_locateTime);
        String date = formatter.format(new Date());//期望输出的日期格式：yyyy-MM-dd HH:mm E
        locateTimeTextView.setText(date);
        locateBtn = (ImageView) view.findViewById(R.id.fragment_signed_locate_btn);
        // Greys the locate icon while it is pressed and restores white on release; returning false
        // leaves the event unconsumed, so the click listener below still fires.
        locateBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    v.setBackgroundColor(Color.parseColor("#cccccc"));
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                return false;
            }
        });
        locateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh proxy is fetched because the listener destroys the previous one after
                // each fix, so every tap requests one new location.
                mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
                mLocationManagerProxy.requestLocationData(
                        "lbs", 5000, 1.0f, mLocationListener);
                mLocationManagerProxy.setGpsEnable(true);
            }

        });

        Button btn = (Button) view.findViewById(R.id.fragment_signed_signedbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: training item, coach, then a shown address, which only a
                // successful fix sets, so mDate and the coordinates have values by the time
                // saveCheckInData runs.
                if (StringUtils.isEmptyObject(spinner.getSelectedItem())) {
                    Toast.makeText(getActivity(), "请选择培训项目", Toast.LENGTH_LONG).show();
                } else if (StringUtils.isEmptyObject(spinnerCoach.getSelectedItem())) {
                    Toast.makeText(getActivity(), "请选择教练", Toast.LENGTH_LONG).show();
                } else if (locatePlace.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "请先获取定位数据", Toast.LENGTH_LONG).show();
                } else {
                    // The label is refreshed to the moment of submission, while the record itself
                    // uses the fix time held in mDate.
                    String date = formatter.format(new Date());
                    locateTimeTextView.setText(date);
                    saveCheckInData();
                }
            }
        });


        //初始化定位对象
        mLocationListener = new LocationListener2();
        // The listener is created first because requestLocationData receives the current value of
        // mLocationListener; a location is requested as soon as the view exists.
        mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
        //启动位置采集监听，更新间隔：5000ms
        mLocationManagerProxy.requestLocationData(
                "lbs", 5000, 1.0f, mLocationListener);
        //启用gps定位
        mLocationManagerProxy.setGpsEnable(true);

        return view;
    }

    /**
     * 定位监听
     */
    public class LocationListener2 implements
            AMapLocationListener {

        /**
         * Only the AMapLocation overload below does any work; these platform Location callbacks
         * are left empty.
         */
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // An error code of 0 means success; in both cases updates are then removed and the
            // proxy destroyed, so each request yields one result.
            if (location != null) {
                if (location.getAMapException().getErrorCode() == 0) {
                    //获取位置信息
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    float accuracy = location.getAccuracy();
                    // The fix time is kept with seconds, unlike the on-screen label, and becomes
                    // the submitted check-in date and time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(location.getTime());
                    mDate = sdf.format(date);
                    address = location.getAddress();  //获取地址信息
                    locatePlace.setText(address);//更新定位地址到窗体
                } else {
                    ToastUtil.show(getActivity(), "定位失败");
                }
                mLocationManagerProxy.removeUpdates(mLocationListener);
                mLocationManagerProxy.destroy();
            }
        }
    }

    /**
     * release amap obj
     */
    @Override
    public void onDestroy() {
        // Releases updates on whichever proxy was last assigned, even if a completed fix already
        // destroyed it.
        mLocationManagerProxy.removeUpdates(mLocationListener);
        mLocationManagerProxy.destroy();
        super.onDestroy();
    }

    /**
     * Created on the fragment's thread, so callbacks arriving from request threads post here
     * before any view is touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            // Messages can arrive after the activity has gone; building adapters then would need a
            // context that no longer exists.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            try {
                // 33: 教练列表已加载
                if (msg.what == 33) {

                    // The coach spinner is built only when a cached list exists; the blank first
                    // entry leaves no coach preselected.
                    if (studentApplication.getCoachList() != null && !studentApplication.getCoachList().isEmpty()) {
                        List<String> names = new ArrayList<String>();
                        names.add("");
                        for (Coach coach : coachList) {
                            names.add(coach.getName());
                        }
                        String[] dataArray = new String[names.size()];
                        names.toArray(dataArray);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_spinner_item, dataArray);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerCoach.setAdapter(adapter);
                    }

                    // Training items come from the trainItem dictionary on every message 33, so
                    // they appear even when the coach request failed.
                    List<String> names = new ArrayList<String>();
                    names.add("");
                    names.addAll(DictionaryUtil.getDictNameList("trainItem"));

                    String[] dataArray = new String[names.size()];
                    names.toArray(dataArray);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                            android.R.layout.simple_spinner_item, dataArray);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(adapter);

                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    };

    @Override
    public void onCallbackFromThread(int what, Map<String, String> params,
                                     ResponseData responseData) {

        // 33: 加载教练列表, 54: 保存签到
        if (what == 33) {
            // Caching the list in the application lets a later onCreate skip the request and post
            // message 33 directly.
            coachList = (List<Coach>) responseData.getData();
            studentApplication.setCoachList(coachList);
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = responseData.getData();
            message.arg1 = responseData.getTotal();
            handler.sendMessage(message);
        } else if (what == 54) {
            // A failed save is shown by onCallbackFromThreadWithFail.
            ToastUtil.showWithDuration(getActivity(), "签到成功", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCallbackFromThreadWithFail(int what, Map<String, String> params, ApiException e) {
        // The error toast appears for every failed request, the save included.
        e.makeToast(getActivity());
        if (what == 33) {
            // No coaches came back; the training items are still filled.
            handler.sendEmptyMessage(33);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        studentApplication = (StudentApplication) getActivity().getApplication();
        coachList = studentApplication.getCoachList();

        // Both branches end in message 33: directly when cached, or through onCallbackFromThread
        // after the network request.
        if (coachList == null || coachList.size() == 0) {
            loadCoachList();
        } else {
            handler.sendEmptyMessage(33);
        }

    }

    private void loadCoachList() {
        try {

            DictionaryUtil.getDictList();

            // The Coach object serves as a query filter, so only coaches with the coach job title
            // and normal work status are requested.
            Coach param = new Coach();
            param.setTechTitle(JobTitle.Coach);
            param.setStatus(WorkStatus.Normal);

            RequestSender.request(getActivity(), this, 33, false, param);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void saveCheckInData() {
        CheckInRecord checkInRecord = new CheckInRecord();
        checkInRecord.setCheckMode(CheckMode.Maps);
        // With mDate as yyyy-MM-dd HH:mm:ss, the first ten characters are the date and everything
        // after the space at index 10 is the time.
        checkInRecord.setCheckDate(mDate.substring(0, 10));  //获取提交日期
        checkInRecord.setCheckTime(mDate.substring(11));//获取提交时间
        checkInRecord.setCheckType(CheckType.In);
        checkInRecord.setLongitude(longitude);
        checkInRecord.setLatitude(latitude);
        // Training progress comes from the exam student's summary when one is loaded, otherwise
        // Other.
        if (studentApplication.getExamStudent() != null) {
            checkInRecord.setProgress(studentApplication.getExamStudent().getSummary().getTrainProgress());
        } else {
            checkInRecord.setProgress(TrainProgress.Other);
        }

        String itemId = null;
        // Maps the selected item name back to its id by the first exact name match; with no match
        // the id stays null.
        for (DictItem item : DictionaryUtil.getDictList()) {
            if (item.getName().equals(spinner.getSelectedItem().toString())) {
                itemId = item.getId();
                break;
            }
        }

        // Spinner position 0 is the blank entry, so for example position 2 maps to coachList index
        // 1.
        checkInRecord.setCoach(coachList.get(spinnerCoach.getSelectedItemPosition() - 1));
        checkInRecord.setTrainItem(new DictItem());
        checkInRecord.getTrainItem().setId(itemId);

        /**
         * remark字段保存定位得到的具体地址
         */
        checkInRecord.setRemark(address);

        // The outcome of request code 54 arrives in onCallbackFromThread or
        // onCallbackFromThreadWithFail.
        RequestSender.request(getActivity(), this, 54, true, checkInRecord);
    }
}
