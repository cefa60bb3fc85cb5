/*
 * Builds the label/value rows for a student information list from one StudentRecord2. getData
 * returns maps keyed "item_tag" for the label and "item_data" for the value. A value is left out
 * of its map when its source is null. The constructor's tag picks the section, and only 1 produces
 * rows.
 */
package com.fendarix.wyapps.student.adapter;

import com.dravofen.android.base.AppLog;
import com.dravofen.model.YesNoType;
import unnamed.StudentRecord2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取学员信息显示所需要的数据
 */
public class StudentInfoGetData {
    private static final String TAG = StudentInfoGetData.class.getSimpleName();
    private StudentRecord2 student;
    /**
     * Section selector from the constructor; any value other than 1 makes getData return an empty
     * list.
     */
    private int indexID;

    public StudentInfoGetData(int tag, StudentRecord2 student) {
        indexID = tag;
        this.student = student;
    }

    public ArrayList<HashMap<String, Object>> getData() {
        ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        // A null student yields an empty list.
        if (student != null) {
            try {

                switch (indexID) {
                    case 1:
                        // 申请种类
                        HashMap<String, Object> applyTypeItem = new HashMap<String, Object>();
                        applyTypeItem.put("item_tag", "申请种类");
                        if (student.getApplyType() != null) {
                            applyTypeItem.put("item_data", student.getApplyType().getDesc());
                        }
                        dataList.add(applyTypeItem);

                        HashMap<String, Object> carTypeItem = new HashMap<String, Object>();
                        carTypeItem.put("item_tag", "申请车型");
                        if (student.getApplyAllowDriveCarType() != null) {
                            carTypeItem.put("item_data", student.getApplyAllowDriveCarType().getDesc());
                        }
                        dataList.add(carTypeItem);

                        // 科目一预考未通过时不显示教练信息
                        if(YesNoType.N!=student.getSummary().getSubject1PreExamPass()){
                            // 教练
                            HashMap<String, Object> coachItem = new HashMap<String, Object>();
                            // Reached whenever the subject-one pre-exam flag is anything other
                            // than N, null included; the coach name and phone rows are then added
                            // even with no coach set, just without item_data.
                            coachItem.put("item_tag", "培训教练");
                            if (student.getSummary().getCoach() != null) {
                                coachItem.put("item_data", student.getSummary().getCoach().getName());
                            }
                            dataList.add(coachItem);
                            // 教练电话
                            HashMap<String, Object> coachPhoneItem = new HashMap<String, Object>();
                            coachPhoneItem.put("item_tag", "教练电话");
                            if (student.getSummary().getCoach() != null) {
                                coachPhoneItem.put("item_data", student.getSummary().getCoach().getMobile());
                            }
                            dataList.add(coachPhoneItem);
                        }
                        // 补考次数
                        HashMap<String, Object> resitCountItem = new HashMap<String, Object>();
                        resitCountItem.put("item_tag", "补考次数");
                        // The count is shown through toString, so a count of 0 appears as "0" and
                        // is not left out.
                        if (student.getSummary().getExamTime() != null) {
                            resitCountItem.put("item_data", student.getSummary().getExamTime().toString());
                        }
                        dataList.add(resitCountItem);
                        break;
                }

            } catch (Exception e) {
                // Any failure, such as a null summary, is logged and the rows built so far are
                // returned; with a null summary that is the two apply rows.
                AppLog.error(TAG, e);
            }
        }
        return dataList;
    }

}
