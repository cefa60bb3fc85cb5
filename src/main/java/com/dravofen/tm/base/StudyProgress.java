/*
 * Lists training stages, each with a name, a numeric code and a description, plus a ratio that is
 * 0 for every constant. Stages can be found by code, falling back to NONE, or by exact
 * description, returning null. toArrayString builds a description array led by an empty string.
 */
package com.dravofen.tm.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度
 * 
 */
public enum StudyProgress {
	NONE("NONE",0,"无",0),
	ZLSL("ZLSL",10,"资料受理",0),
	YBB("YBB",36,"预报班",0),
	BB("BB",40,"报班中",0),
	K1("K1",50,"科一培训",0),
	K2("K2",60,"科二培训",0),
	K3("K3",70,"科三培训",0),
	K4("K4",74,"科四培训",0),
	BY("BY",80,"毕业归档",0),
	TXZ("TXZ",88,"退学处理中",0),
	TX("TX",90,"退学归档",0),
	FX("FX",100,"复训",0);;

	private String name;
	private int code;
	private String desc;

	/**
	 * Exact equals on desc; an unmatched or null argument returns null.
	 */
	public static StudyProgress getStudyProgress(String desc){
		for (StudyProgress item:StudyProgress.values()) {
			if(item.getDesc().equals(desc)){
				return item;
			}
		}
		return null;
	}

	private float ratio;
	private StudyProgress(String name, int index, String desc, float ratio) {
		this.name = name;
		this.code = index;
		this.desc = desc;
		this.ratio = ratio;
	}

	/**
	 * An unmatched code returns NONE, so this lookup never yields null.
	 */
	public static StudyProgress getProgress( int progress ){
		StudyProgress get = StudyProgress.NONE;
		for(StudyProgress ga : StudyProgress.values()){
			if(ga.getCode() == progress){
				get = ga;
				break;
			}
		}
		return get;
	}
	
	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public float getRatio() {
		return ratio;
	}

	/**
	 * Starts with "", adds every description in declaration order, then removes FX's description;
	 * 12 constants give 13 entries and the result has 12, ending with TX's description.
	 */
	public static String[] toArrayString() {
		List<String> result = new ArrayList<String>();
		result.add("");
		StudyProgress[] progresses = StudyProgress.values();
		for (StudyProgress item : progresses) {
			result.add(item.getDesc());
		}
		result.remove(StudyProgress.FX.getDesc());
		String[] resultStringArray = new String[result.size()];
		result.toArray(resultStringArray);
		return resultStringArray;
	}
}
