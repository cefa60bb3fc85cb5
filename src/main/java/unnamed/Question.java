/*
 * Data holder for one question of the local question bank on top of BaseEntity: the question text,
 * four options, the answer, an explanation, media paths, picture bytes and several counters and
 * marks. Some accessor names share one field, so a write through one name is read back through its
 * partner, while other names that look alike keep fields of their own. No accessor checks,
 * converts or links values, so the caller must keep related counters in step.
 */
package unnamed;

/**
 * A question of the local question bank (options, right answer, counters, marks, media).
 * The screens and the two database helpers name some values differently; each such pair reads and
 * writes one field: questionId = id, topic = question, rightAnswer = key, favoriteFlag =
 * collectMark = marked (the favourite mark), answerState = status (1 right, 0 wrong), rightTimes =
 * rightCount, imageName = imagePath, videoPath = ultimedia.
 */
public class Question extends BaseEntity {

	/**
	 * libraryId and subjectId are apart from library_id and subject_id below; filling one naming
	 * leaves the other unchanged.
	 */
	private String libraryId;
	private String subjectId;
	private String scope;
	/**
	 * The question text; getTopic and setTopic reach it as well.
	 */
	private String question;
	private String optionA;
	private String optionB;
	private String optionC;
	private String optionD;
	private int key;
	private String explain;
	private int type;
	private int status;
	private String skill;
	private String ultimedia;
	private int rating;
	/**
	 * imagePath, imgPath and localImagePath are three separate paths; only imagePath has the
	 * imageName alias.
	 */
	private String imagePath;
	private String imgPath;
	private String localImagePath;
	/**
	 * The byte array is stored by reference: both setImageData and setImage keep the caller's
	 * array, so later changes to that array show here.
	 */
	private byte[] imageData;
	/**
	 * attemptTimes and totalTimes are plain counters with no alias and no link to the counts
	 * below.
	 */
	private int attemptTimes;
	private int totalTimes;
	/**
	 * Of these counters only rightCount has an alias; wrongCount, doneTotal, rightTotal, doneMock
	 * and rightMock stand alone, e.g. setting rightCount to 3 leaves doneTotal as it was.
	 */
	private int rightCount;
	private int wrongCount;
	private int doneTotal;
	private int rightTotal;
	private int doneMock;
	private int rightMock;
	/**
	 * The one favourite mark behind three accessor pairs; the favorite field below is separate and
	 * does not follow it.
	 */
	private int marked;
	/**
	 * errorProneMark and wrongMark each have their own plain accessors.
	 */
	private int errorProneMark;
	private int wrongMark;
	/**
	 * Underscore-named fields of their own, not aliases of libraryId and subjectId, so code
	 * writing them must also read them by these names.
	 */
	private String library_id;
	private String subject_id;
	/**
	 * new_right and new_wrong are separate from rightCount and wrongCount; nothing copies one pair
	 * into the other.
	 */
	private int new_right;
	private int new_wrong;
	/**
	 * getFavorite and setFavorite touch only this field, never marked, so favoriteFlag and
	 * collectMark do not see it.
	 */
	private int favorite;
	/**
	 * poserquestion and wrongquestion are fields of their own, not linked to errorProneMark or
	 * wrongMark.
	 */
	private int poserquestion;
	private int wrongquestion;

	/**
	 * There is no questionId field: this reads the inherited id, so setQuestionId and setId
	 * overwrite each other.
	 */
	public String getQuestionId() {
		return getId();
	}

	public void setQuestionId(String questionId) {
		setId(questionId);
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

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getTopic() {
		return question;
	}

	public void setTopic(String topic) {
		this.question = topic;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	public int getRightAnswer() {
		return key;
	}

	public void setRightAnswer(int rightAnswer) {
		this.key = rightAnswer;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getUltimedia() {
		return ultimedia;
	}

	public void setUltimedia(String ultimedia) {
		this.ultimedia = ultimedia;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	/**
	 * Same field as getImagePath, not imgPath.
	 */
	public String getImageName() {
		return imagePath;
	}

	public void setImageName(String imageName) {
		this.imagePath = imageName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getLocalImagePath() {
		return localImagePath;
	}

	public void setLocalImagePath(String localImagePath) {
		this.localImagePath = localImagePath;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public String getVideoPath() {
		return ultimedia;
	}

	public void setVideoPath(String videoPath) {
		this.ultimedia = videoPath;
	}

	public int getAnswerState() {
		return status;
	}

	public void setAnswerState(int answerState) {
		this.status = answerState;
	}

	public int getAttemptTimes() {
		return attemptTimes;
	}

	public void setAttemptTimes(int attemptTimes) {
		this.attemptTimes = attemptTimes;
	}

	public int getRightTimes() {
		return rightCount;
	}

	public void setRightTimes(int rightTimes) {
		this.rightCount = rightTimes;
	}

	public int getTotalTimes() {
		return totalTimes;
	}

	public void setTotalTimes(int totalTimes) {
		this.totalTimes = totalTimes;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getWrongCount() {
		return wrongCount;
	}

	public void setWrongCount(int wrongCount) {
		this.wrongCount = wrongCount;
	}

	public int getDoneTotal() {
		return doneTotal;
	}

	public void setDoneTotal(int doneTotal) {
		this.doneTotal = doneTotal;
	}

	public int getRightTotal() {
		return rightTotal;
	}

	public void setRightTotal(int rightTotal) {
		this.rightTotal = rightTotal;
	}

	public int getDoneMock() {
		return doneMock;
	}

	public void setDoneMock(int doneMock) {
		this.doneMock = doneMock;
	}

	public int getRightMock() {
		return rightMock;
	}

	public void setRightMock(int rightMock) {
		this.rightMock = rightMock;
	}

	public int getFavoriteFlag() {
		return marked;
	}

	public void setFavoriteFlag(int favoriteFlag) {
		this.marked = favoriteFlag;
	}

	public int getMarked() {
		return marked;
	}

	public void setMarked(int marked) {
		this.marked = marked;
	}

	public int getCollectMark() {
		return marked;
	}

	public void setCollectMark(int collectMark) {
		this.marked = collectMark;
	}

	public int getErrorProneMark() {
		return errorProneMark;
	}

	public void setErrorProneMark(int errorProneMark) {
		this.errorProneMark = errorProneMark;
	}

	public int getWrongMark() {
		return wrongMark;
	}

	public void setWrongMark(int wrongMark) {
		this.wrongMark = wrongMark;
	}

	/**
	 * The downloaded picture of the question; it is kept as the image data that is saved.
	 */
	public void setImage(byte[] image) {
		// Shares imageData with setImageData, so whichever runs last wins; there is no matching
		// getImage.
		this.imageData = image;
	}

	public String getLibrary_id() {
		return library_id;
	}

	public void setLibrary_id(String library_id) {
		this.library_id = library_id;
	}

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public int getNew_right() {
		return new_right;
	}

	public void setNew_right(int new_right) {
		this.new_right = new_right;
	}

	public int getNew_wrong() {
		return new_wrong;
	}

	public void setNew_wrong(int new_wrong) {
		this.new_wrong = new_wrong;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getPoserquestion() {
		return poserquestion;
	}

	public void setPoserquestion(int poserquestion) {
		this.poserquestion = poserquestion;
	}

	public int getWrongquestion() {
		return wrongquestion;
	}

	public void setWrongquestion(int wrongquestion) {
		this.wrongquestion = wrongquestion;
	}
}
