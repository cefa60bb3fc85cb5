/*
 * Lists the four subjects, whose codes 50, 60, 70 and 74 equal those of StudyProgress K1 through
 * K4. The code lookup falls back to K1, the description lookup returns null when unmatched, and
 * toArrayString returns fixed descriptions.
 */
package com.dravofen.tm.base;

public enum SubjectType {
	K1("K1",50,"科一"),
	K2("K2",60,"科二"),
	K3("K3",70,"科三"),
	K4("K4",74,"科四");
	private String name;
	private int code;
	private String desc;

	
	private SubjectType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * An unmatched code returns K1, so this lookup never yields null.
	 */
	public static SubjectType getSubject( int progress ){
		SubjectType get = SubjectType.K1;
		for(SubjectType ga : SubjectType.values()){
			if(ga.getCode() == progress){
				get = ga;
				break;
			}
		}
		return get;
	}
		
	/**
	 * Hard-coded rather than built from values(): an empty string followed by the four
	 * descriptions in declaration order, so a new constant would not appear here.
	 */
	public static String[] toArrayString() {
		String[] result = new String[5];
		result[0] = "";
		result[1] = "科一";
		result[2] = "科二";
		result[3] = "科三";
		result[4] = "科四";
		return result;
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
	 * Exact description match; anything else, including null, returns null.
	 */
	public static SubjectType getSubject(String subject) {
		for(SubjectType item:SubjectType.values()){
			if(item.getDesc().equals(subject)){
				return item;
			}
		}
		return null;
	}
}
