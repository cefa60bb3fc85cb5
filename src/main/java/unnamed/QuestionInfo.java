/*
 * One statistics row of the local question bank on top of BaseEntity, tied to a question, library,
 * subject and scope, with a mark type, right and wrong counts and a status. Every field has its
 * own getter and setter that store values as given; unlike Question, no two accessors share a
 * field.
 */
package unnamed;

/**
 * Per-question statistics row of the local question bank.
 */
public class QuestionInfo extends BaseEntity {

	/**
	 * The question id is a field of its own here, beside the id BaseEntity provides, while
	 * Question keeps its id in that inherited id.
	 */
	private String questionId;
	private String libraryId;
	private String subjectId;
	private String scope;
	/**
	 * The mark type is free text; nothing here limits its values.
	 */
	private String markType;
	/**
	 * The right and wrong counts are plain ints with no bounds or link to status; the caller keeps
	 * them in step.
	 */
	private int mobileRightNumber;
	private int mobileWrongNumber;
	private int status;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getMarkType() {
		return markType;
	}

	public void setMarkType(String markType) {
		this.markType = markType;
	}

	public int getMobileRightNumber() {
		return mobileRightNumber;
	}

	public void setMobileRightNumber(int mobileRightNumber) {
		this.mobileRightNumber = mobileRightNumber;
	}

	public int getMobileWrongNumber() {
		return mobileWrongNumber;
	}

	public void setMobileWrongNumber(int mobileWrongNumber) {
		this.mobileWrongNumber = mobileWrongNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
