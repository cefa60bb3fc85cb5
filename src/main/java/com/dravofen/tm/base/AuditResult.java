/*
 * Lists the review states with codes 10, 20, 30 and 40. Declaration order differs from code order,
 * because Pass (30) comes before Auditing (20), so values() and ordinal() do not follow the codes.
 */
package com.dravofen.tm.base;

/**
 * 审核结果
 * 
 */
public enum AuditResult {
	Pending("Pending",10,"申请中"),
	Pass("Pass",30,"通过"),
	Auditing("Auditing",20,"审核中"),
	NotPass("NotPass",40,"不通过");

	private String name;
	private int code;
	private String desc;

	
	private AuditResult(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Any code other than 10, 20, 30 or 40 returns Pending.
	 */
	public static AuditResult getProgress( int progress ){
		AuditResult get = AuditResult.Pending;
		for(AuditResult ga : AuditResult.values()){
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

}
