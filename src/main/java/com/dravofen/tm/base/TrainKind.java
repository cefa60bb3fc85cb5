/*
 * Lists the two coach affiliations, each with a name, a numeric code and a description. The code
 * lookup falls back to ZY, while the name lookup returns null when nothing matches.
 */
package com.dravofen.tm.base;

/**
 * 教练归属
 * 
 */
public enum TrainKind {
	ZY("ZY",1,"自营"),
	GK("GK",2,"挂靠");

	private String name;
	private int code;
	private String desc;

	private TrainKind(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Codes other than 1 and 2 return ZY.
	 */
	public static TrainKind getTrainKind( int trainKind ){
		TrainKind get = TrainKind.ZY;
		for(TrainKind ga : TrainKind.values()){
			if(ga.getCode() == trainKind){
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

	/**
	 * Unlike the int lookup, an unmatched name returns null rather than ZY.
	 */
	public static TrainKind getTrainKind(String dataname) {
		for(TrainKind ts:TrainKind.values()){
			if(ts.getName().equals(dataname)){
				return ts;
			}
		}
		return  null;
	}
}
