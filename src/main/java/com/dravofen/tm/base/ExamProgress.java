/*
 * Lists exam stages, each with a name, a numeric code, a description and a float ratio that is
 * read through getRatio. The code lookup falls back to NONE. Declaration order is not code order:
 * K21ZK (210) and K22ZK (220) are declared before K2BKDS (211), so values() must not be treated as
 * sorted by code.
 */
package com.dravofen.tm.base;

/**
 * 考试进度
 * 
 */
public enum ExamProgress {
	NONE("NONE",0,"无限制",0),
	NOEXAM("NOEXAM",50,"未考",50),	
	K1ZK("K1ZK",100,"科一正考",20),
	K1BK("K1BK",101,"科一补考",5),
	K2ZK("K2ZK",200,"科二正考",15),
	K2BK("K2BK",201,"科二补考",15),
	K21ZK("K21ZK",210,"科二倒杆正考",10),
    K22ZK("K22ZK",220,"科二2+1正考",5),
	K2BKDS("K2BKDS",211,"科二倒杆补考",5),
    K2BK21("K2BK21",221,"科二2+1补考",5),
	K3ZK("K3ZK",300,"科三正考",8),
	K3BK("K3BK",301,"科三补考",2),
	K4ZK("K4ZK",340,"科四正考",8),
	K4BK("K4BK",341,"科四补考",2),
	BY("BY",400,"毕业",0),
	TX("TX",500,"退学",0);
	private String name;
	private int code;
	private String desc;

	private float ratio;

	private ExamProgress(String name, int index, String desc, float ratio) {
		this.name = name;
		this.code = index;
		this.desc = desc;
		this.ratio = ratio;
	}

	/**
	 * Linear scan by code; an unmatched code, such as 102, returns NONE instead of null.
	 */
	public static ExamProgress getProgress( int progress ){
		ExamProgress get = ExamProgress.NONE;
		for(ExamProgress ga : ExamProgress.values()){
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
}
