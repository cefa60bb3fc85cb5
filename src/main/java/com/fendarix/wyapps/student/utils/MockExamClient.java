/*
 * Wraps a remote SOAP service that manages mock-exam data: papers, question libraries, subjects,
 * problems, student favorites and excluded ("trash") items, and exam statistics. Each public
 * method follows the same path. It checks its arguments and takes the company ID from AppContext
 * or from the passed object. It signs the request by MD5-Base64 hashing the service key joined
 * with the main payload, packs the company ID, payload and signature into a positional array, and
 * sends that array through SoapUtil.getEnvelope with the configured username and password. The
 * reply is parsed as JSON into LoginResponse, where error code "0" means success and the data
 * field holds the result. On failure, the delete, generate, submit and updateExamPaper calls throw
 * a RuntimeException carrying the server message, while queries and getters log it and return null
 * or an empty page or list.
 */
package com.fendarix.wyapps.student.utils;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dravofen.android.base.AppContext;
import com.dravofen.android.common.JSONUtil;

import java.util.Collections;
import java.util.List;

import unnamed.DictItem;
import unnamed.ExamPaper;
import com.dravofen.online.exam.student.domain.StudentRandomPaperAnswer;
import unnamed.ExamStatQuery;
import unnamed.ExamStatQuery2;
import unnamed.ExamTopQuery;
import unnamed.ExcludeFilter;
import com.dravofen.online.exam.core.domain.Library;
import unnamed.Logger;
import unnamed.LoginResponse;
import unnamed.Md5Util2;
import unnamed.NumberUtil;
import unnamed.PagedData;
import com.dravofen.online.exam.core.domain.Problem;
import unnamed.QuestionCategory;
import unnamed.StringUtils;
import com.dravofen.online.exam.student.domain.StudentFavorite;
import com.dravofen.online.exam.student.domain.StudentTrash;
import unnamed.UserAccount;

public class MockExamClient {


	/**
	 * Log tag for every Logger call in this class. The MOCK_EXAM_SERVICE_* constants below are
	 * lookup keys for GetSystemParameter, not the values themselves; the getters near the end
	 * resolve them on each call.
	 */
	private static final String  TAG                     = MockExamClient.class.getSimpleName();
	// EXAM_SERVICE服务的URL地址
	private static final String  MOCK_EXAM_SERVICE_URL   = "mockExamServiceURL";
	// 用户名
	private static final String  MOCK_EXAM_SERVICE_USER_NAME     = "mockExamServiceUsername";
	// 密码
	private static final String  MOCK_EXAM_SERVICE_PASS_WORD     = "mockExamServicePassword";
	// 服务秘钥
	private static final String  MOCK_EXAM_SERVICE_KEY   = "mockExamServiceKey";
	/**
	 * Endpoint used by every SoapUtil.getEnvelope call here; it is a compile-time constant rather
	 * than a value read from system parameters.
	 */
	private static final String  WSDL_URL                = "http://mockexam.example/mockExamManage.ws";
	/**
	 * Namespace passed with each operation name, such as "deleteExamPaper", to build the SOAP
	 * call.
	 */
	private static final String  NAME_SPACE              = "http://server.ws.exam.online.example";

	/**
	 * Property names left out of every object this class serializes, whatever its class.
	 * studentPaper is among them, and generatePaper links each answer back to its paper, so
	 * keeping that field would put a paper inside its own answers' JSON.
	 */
	private static final String[] EXCLUDE_FIELDS = new String[] { "root", "allChilds", "attach", "children", "parent",
			"newObject", "class", "provider", "version", "needUpdate", "entityCopy", "longId", "excludeProperties",
			"childrenLength", "excludeIds", "sqlQuery", "orderBy", "changePropNames", "hyperlink", "title2",
			"excludeList", "subjectList", "studentPaper" };

	/**
	 * Shared fastjson features for every outgoing JSON payload: ISO-8601 dates and class names
	 * written into the output. The signature is computed over the exact string these produce, so
	 * changing a feature changes what both sides hash.
	 */
	private static SerializerFeature[] features  = new SerializerFeature[] { SerializerFeature.UseISO8601DateFormat,
			SerializerFeature.WriteClassName };
	/**
	 * One static filter shared by every serialization call. It is filled once in the static block
	 * below and only read afterwards.
	 */
	protected static ExcludeFilter     propertyFilter;
	static {
		// Built once at class load, before any method can serialize a payload.
		propertyFilter = new ExcludeFilter();
		for (String propKey : EXCLUDE_FIELDS) {
			propertyFilter.getExcludeFields().add(propKey);
		}
		// 字典项的提交属性
		String[] dictItemProperties = new String[] { "id", "code", "name" };
		// Registers per-class property lists under the class key; by the comments these are the
		// only properties submitted for that class, e.g. a DictItem goes out with just id, code
		// and name.
		propertyFilter.getClassProperties().put(DictItem.class, dictItemProperties);
		// 题库的提交属性
		String[] libraryProperties = new String[] { "id", "name", "type", "defaultLibrary", "desc" };
		propertyFilter.getClassProperties().put(Library.class, libraryProperties);
		// 科目的提交属性
		String[] subjectProperties = new String[] { "id", "code", "name", "scope" };
		propertyFilter.getClassProperties().put(QuestionCategory.class, subjectProperties);
		// 题目的提交属性
		String[] problemProperties = new String[] { "id", "problem", "number", "answer", "score",  "examTime" };
		// Paper answers (StudentRandomPaperAnswer) get the problem list of properties;
		// studentPaper is not in it, which matches its place in EXCLUDE_FIELDS.
		propertyFilter.getClassProperties().put(StudentRandomPaperAnswer.class, problemProperties);
	}
	
	/**
	 * 删除考卷信息
	 * 
	 * @param libraryId
	 *            题库ID
	 * @param studentId
	 *            考生ID
	 * @throws Exception
	 */
	public static void deleteExamPaper(int libraryId, String studentId) throws Exception {
		// Zero or negative library IDs are rejected before any network call is made.
		if (libraryId <= 0) {
			throw new RuntimeException("请指定题库");
		}
		if (StringUtils.isEmptyObject(studentId)) {
			throw new RuntimeException("考生ID无效");
		}
		String companyId = AppContext.companyId;
		// The signature covers the key, libraryId and studentId joined as text, e.g. libraryId 12
		// and studentId "s7" hash key+"12s7". companyId is sent but not signed, and the server
		// must rebuild the same string in the same order.
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + libraryId + studentId);
		// Positional order must match the remote operation's parameters; swapping two entries
		// sends them to the wrong arguments.
		Object[] params = new Object[] { companyId, libraryId, studentId, sign };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "deleteExamPaper", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		// The full reply is logged at debug level on every call, and again at warn level below if
		// it fails.
		Logger.debug(TAG, xml);
		// The text from getEnvelope is parsed as JSON into LoginResponse, so the service reply is
		// expected to be JSON.
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		// Comparing with "0".equals(...) below means a missing (null) error code counts as a
		// failure instead of throwing NullPointerException.
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			Logger.warn(TAG, xml);
			// Failure surfaces as an unchecked exception carrying the server's own message;
			// nothing is returned on success.
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
	}
	



	/**
	 * 根据ID删除学生收藏
	 * 
	 * @param favoriteId
	 * @throws Exception 
	 */
	public static void deleteStudentFavorite(String favoriteId) throws Exception {
		// An empty or null ID fails fast locally, without reaching the service.
		if (StringUtils.isEmptyObject(favoriteId)) {
			throw new RuntimeException("favoriteId无效");
		}
		String companyId = AppContext.companyId;
		// Only the key plus favoriteId is signed; companyId travels unsigned.
		Object[] params = new Object[] {companyId, favoriteId, Md5Util2.md5Base64(getMockExamServiceKey() + favoriteId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "deleteStudentFavorite", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		// Same reply handling as deleteExamPaper, but without the debug log of the raw reply.
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// The raw reply is logged at warn level only when the call fails, just before
			// throwing.
			Logger.warn(TAG, xml);
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
	}

	/**
	 * 根据ID删除学生排除题
	 * 
	 * @param favoriteId
	 * @throws Exception 
	 */
	public static void deleteStudentTrash(String favoriteId) throws Exception {
		// Same check, message and signing as deleteStudentFavorite; only the remote operation name
		// differs.
		if (StringUtils.isEmptyObject(favoriteId)) {
			throw new RuntimeException("favoriteId无效");
		}
		String companyId = AppContext.companyId;
		Object[] params = new Object[] {companyId, favoriteId, Md5Util2.md5Base64(getMockExamServiceKey() + favoriteId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "deleteStudentTrash", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// Unlike the favorite variant, a failure is thrown without logging the raw reply
			// first.
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
	}
	/**
	 * 考卷查询
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<ExamPaper> examPaperPagedQuery(ExamPaper condition, int currentPage, int pageSize)
			throws Exception {
		// A null condition is rejected; an empty condition object is still sent and signed.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		// The filtered JSON is both sent and signed, so it must go out exactly as produced here;
		// reformatting it in between would break the signature.
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		// currentPage and pageSize are sent as given, without range checks, and are not part of
		// the signature.
		Object[] params = new Object[] { companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "examPaperPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		// The raw reply is logged before parsing, so a malformed reply is still visible in debug
		// logs.
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Parsed against the raw PagedData.class, so the element type is not checked here; the
			// @SuppressWarnings covers this unchecked assignment.
			PagedData<ExamPaper> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		// Reached only on a non-"0" code; the error is logged rather than thrown.
		Logger.error(TAG, errMsg);
		// Returns an empty list, 0 and the requested page, so callers see a server error the same
		// way as a query with no matches.
		return new PagedData<ExamPaper>(Collections.<ExamPaper> emptyList(), 0, currentPage);
	}

	

	/**
	 * 模拟考试
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<ExamStatQuery2> examStatPagedQuery(ExamStatQuery2 condition, int currentPage, int pageSize)
			throws Exception {
		// Same validate, sign, call and parse sequence as examPaperPagedQuery, only for
		// ExamStatQuery2 conditions and the examStatPagedQuery operation.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		// Filtered with the same shared propertyFilter; a property listed in EXCLUDE_FIELDS is
		// dropped from this condition too.
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] { companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "examStatPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Raw PagedData parse, unchecked as in the other paged queries.
			PagedData<ExamStatQuery2> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// An empty page stands for a failed call; the error text survives only in the log.
		return new PagedData<ExamStatQuery2>(Collections.<ExamStatQuery2> emptyList(), 0, currentPage);
	}
		/**
		 * 考试排名
		 * 
		 * @param condition
		 * @return
		 * @throws Exception
		 */
		@SuppressWarnings("unchecked")
		public static PagedData<ExamTopQuery> examTopPagedQuery(ExamTopQuery condition, int currentPage, int pageSize)
				throws Exception {
			// Same paged-query pattern, sending ExamTopQuery conditions to the examTopPagedQuery
			// operation.
			if (condition == null) {
				throw new RuntimeException("查询对象不能为空");
			}
			String companyId = AppContext.companyId;
			String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
			// 准备参数
			String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
			Object[] params = new Object[] { companyId, condJson, currentPage, pageSize, sign };

			// 调用EXAM系统提供的WebService接口
			String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "examTopPagedQuery", companyId,
					getMockExamServiceUsername(), getMockExamServicePassword(), params);
			Logger.debug(TAG, xml);
			LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
			String errCode = loginResponse.getErrorCode();
			String errMsg = null;
			// 因为目前约定的是0代表正常
			if ("0".equals(errCode)) {
				// On success, the data field becomes the page returned to the caller.
				PagedData<ExamTopQuery> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
				return pagedData;
			} else {
				errMsg = loginResponse.getErrorMsg();
			}
			Logger.error(TAG, errMsg);
			// On failure, an empty page is returned with the requested page number and nothing is
			// thrown.
			return new PagedData<ExamTopQuery>(Collections.<ExamTopQuery> emptyList(), 0, currentPage);
		}

	/**
	 * 传入出卷策略，如果无法正常出卷，抛出运行时异常
	 * 
	 * @param library
	 * @param paperTitle
	 * @param subjectIds
	 * @param chapterIds
	 * @param mode
	 * @param questionCount
	 * @param defaultScore
	 * @param operator
	 * @param remark
	 * @throws Exception
	 */
	public static ExamPaper generatePaper(Library library, String paperTitle, String subjectIds, String chapterIds,
			boolean mode, int questionCount, int defaultScore, UserAccount operator, String remark) throws Exception {
		// isEmptyObject is applied to whole objects here, not just strings, so a missing library
		// or operator stops the call.
		if (StringUtils.isEmptyObject(library)) {
			throw new RuntimeException("library无效");
		}
		if (StringUtils.isEmptyObject(operator)) {
			throw new RuntimeException("user无效");
		}
		String companyId = AppContext.companyId;
		// Only the library ID is signed; title, subject and chapter IDs, mode, counts, operator
		// and remark go out unsigned.
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + library.getId());
		// Eleven positional values whose order must match the remote generatePaper signature, with
		// the signature last.
		Object[] params = new Object[] { companyId, library.getId(), paperTitle, subjectIds, chapterIds, mode,
				questionCount, defaultScore, operator.getId(), remark, sign };
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "generatePaper", companyId, getMockExamServiceUsername(),
				getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		// 验证交易结果
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// Paper generation is all-or-nothing for the caller: any server error becomes an
			// exception.
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
		// The data field is parsed straight into an ExamPaper, including its list of paper
		// answers.
		ExamPaper paper = JSONUtil.parseObject(loginResponse.getData(), ExamPaper.class);
		// 整理一下
		for (StudentRandomPaperAnswer pp : paper.getPaperProblemList()) {
			// Each parsed answer is linked back to the returned paper so callers can go from
			// answer to paper. The link is not sent again when the paper is serialized, since
			// studentPaper is excluded.
			pp.setStudentPaper(paper);
		}
		return paper;
	}

	/**
	 * 调用远程服务，根据ID获得对应的信息
	 * 
	 * @param paperId
	 * @return
	 * @throws Exception
	 */
	public static ExamPaper getExamPaperById(String paperId) throws Exception {

		// An empty ID throws, but a server-side failure below only logs and returns null.
		if (StringUtils.isEmptyObject(paperId)) {
			throw new RuntimeException("paperId无效");
		}
		String companyId = AppContext.companyId;
		// Signature is key plus paperId, the same scheme used by the other by-ID calls.
		Object[] params = new Object[] {companyId, paperId, Md5Util2.md5Base64(getMockExamServiceKey() + paperId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "getExamPaperById", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Success returns a fresh ExamPaper parsed from the data field; its answers are not
			// re-linked to it as they are in generatePaper.
			return JSONUtil.parseObject(loginResponse.getData(), ExamPaper.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Null means the server reported an error; callers must check for it.
		return null;
	}

	/**
	 * 获得在线考试系统服务秘钥
	 * 
	 * @return
	 */
	public static String getMockExamServiceKey() {
		// Reads the signing key on every call, passing "MOCK_EXAM_SYS" as the second argument
		// where the other three getters pass an empty string. A changed parameter takes effect on
		// the next request.
		return GetSystemParameter.getParamValue(MOCK_EXAM_SERVICE_KEY, "MOCK_EXAM_SYS");
	}

	/**
	 * 获得在线考试系统的登录密码
	 * 
	 * @return
	 */
	public static String getMockExamServicePassword() {
		// Password sent with every envelope, looked up fresh on each call.
		return  GetSystemParameter.getParamValue(MOCK_EXAM_SERVICE_PASS_WORD, "");
	}

	/**
	 * 获得在线考试系统URL
	 * 
	 * @return
	 */
	public static String getMockExamServiceURL() {
		// Reads the configured service URL parameter; the SOAP calls here use the WSDL_URL
		// constant instead.
		return  GetSystemParameter.getParamValue(MOCK_EXAM_SERVICE_URL, "");
	}

	/**
	 * 获得在线考试系统的登录用户名
	 * 
	 * @return
	 */
	public static String getMockExamServiceUsername() {
		// Username sent with every envelope, looked up fresh on each call.
		return  GetSystemParameter.getParamValue(MOCK_EXAM_SERVICE_USER_NAME, "");
	}

	/**
	 * 根据ID获得学生收藏
	 * 
	 * @param favoriteId
	 * @return
	 * @throws Exception 
	 */
	public static StudentFavorite getStudentFavoriteById(String favoriteId) throws Exception {
		// Validates the ID before signing it as key plus favoriteId.
		if (StringUtils.isEmptyObject(favoriteId)) {
			throw new RuntimeException("favoriteId无效");
		}
		String companyId = AppContext.companyId;
		Object[] params = new Object[] {companyId, favoriteId, Md5Util2.md5Base64(getMockExamServiceKey() + favoriteId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "getStudentFavoriteById", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		// The debug log pairs the requested ID with the raw reply, e.g. "f1=" followed by the
		// reply text.
		Logger.debug(TAG, favoriteId + "=" + xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Success parses the data field into a StudentFavorite.
			return JSONUtil.parseObject(loginResponse.getData(), StudentFavorite.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		// On error the message is logged and null is returned instead of throwing.
		Logger.error(TAG, errMsg);
		return null;
	}

	/**
	 * 根据ID获得学生排除题
	 * 
	 * @param trashId
	 * @return
	 * @throws Exception 
	 */
	public static StudentTrash getStudentTrashById(String trashId) throws Exception {
		// Same by-ID pattern as getStudentFavoriteById, for excluded items.
		if (StringUtils.isEmptyObject(trashId)) {
			throw new RuntimeException("favoriteId无效");
		}
		String companyId = AppContext.companyId;
		// Signed over key plus trashId.
		Object[] params = new Object[] { companyId, trashId, Md5Util2.md5Base64(getMockExamServiceKey() + trashId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "getStudentTrashById", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, trashId + "=" + xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Success parses the data field into a StudentTrash.
			return JSONUtil.parseObject(loginResponse.getData(), StudentTrash.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		// Failure is logged and returns null, so callers must handle null.
		Logger.error(TAG, errMsg);
		return null;
	}

	/**
	 * 题库查询
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<Library> libraryPagedQuery(Library condition, int currentPage, int pageSize)
			throws Exception {
		// Paged library query; the per-class property list for Library shapes any Library nested
		// in other payloads.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] {  companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "libraryPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse.
			PagedData<Library> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Empty page on a server error, with no exception.
		return new PagedData<Library>(Collections.<Library> emptyList(), 0, currentPage);
	}

	/**
	 * 题目查询
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<Problem> problemPagedQuery(Problem condition, int currentPage, int pageSize)
			throws Exception {
		// Paged problem query following the same pattern as the others.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] {companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "problemPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse of the data field.
			PagedData<Problem> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Failure yields an empty page carrying the requested page number.
		return new PagedData<Problem>(Collections.<Problem> emptyList(), 0, currentPage);
	}

	/**
	 * 实现对于考生试卷的读取，准备写试卷，返回该考生最近使用的N次答卷,可能会返回最近的空试卷
	 * 
	 * @param condition
	 * @param times
	 * @return
	 * @throws Exception
	 */
	public static List<ExamPaper> retrieveLastPaper(ExamPaper condition, int times) throws Exception {
		// condition is used without a null check, and a blank company ID is filled in on the
		// caller's own object, so the caller sees that change afterwards.
		if (StringUtils.isEmptyObject(condition.getCompanyId())) {
			condition.setCompanyId(AppContext.companyId);
		}
		Logger.debug(TAG, "准备读取最近几次参加考试的考卷");
		// The company ID comes from the condition, not AppContext, so a company already set on the
		// condition takes precedence.
		String companyId = condition.getCompanyId();
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		// Four positional values; times is sent unsigned and without a range check.
		Object[] params = new Object[] {companyId, condJson, times, sign };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "retrieveLastPaper", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// The data field is a JSON array here, parsed into a list of papers.
			return JSONUtil.parseArray(loginResponse.getData(), ExamPaper.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Failure returns the immutable empty list, so callers must not try to add to it.
		return Collections.emptyList();
	}

	/**
	 * 模拟考试
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<ExamStatQuery> studentExamStatPagedQuery(ExamStatQuery condition, int currentPage,
			int pageSize) throws Exception {
		// Paged per-student statistics query using ExamStatQuery and the studentExamStatPagedQuery
		// operation.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] {companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "studentExamStatPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse.
			PagedData<ExamStatQuery> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Empty page on failure.
		return new PagedData<ExamStatQuery>(Collections.<ExamStatQuery> emptyList(), 0, currentPage);
	}

	/**
	 * 查询学生收藏题目信息
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<StudentFavorite> studentFavoritePagedQuery(StudentFavorite condition, int currentPage,
			int pageSize) throws Exception {
		// Paged favorites query using the shared filter and signing.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] { companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "studentFavoritePagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse.
			PagedData<StudentFavorite> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Empty page on failure.
		return new PagedData<StudentFavorite>(Collections.<StudentFavorite> emptyList(), 0, currentPage);
	}

	/**
	 * 查询学生排除题目信息
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<StudentTrash> studentTrashPagedQuery(StudentTrash condition, int currentPage, int pageSize)
			throws Exception {
		// Paged query of excluded items, following the same pattern.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] {companyId, condJson, currentPage, pageSize, sign };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "studentTrashPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse.
			PagedData<StudentTrash> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Empty page on failure.
		return new PagedData<StudentTrash>(Collections.<StudentTrash> emptyList(), 0, currentPage);
	}

	/**
	 * 科目查询
	 * 
	 * @param condition
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static PagedData<QuestionCategory> subjectPagedQuery(QuestionCategory condition, int currentPage,
			int pageSize) throws Exception {
		// Paged subject query; QuestionCategory also has its own per-class property list in the
		// filter.
		if (condition == null) {
			throw new RuntimeException("查询对象不能为空");
		}
		String companyId = AppContext.companyId;
		String condJson = JSONUtil.toJsonWithFilter(condition, propertyFilter, features);
		// 准备参数
		String sign = Md5Util2.md5Base64(getMockExamServiceKey() + condJson);
		Object[] params = new Object[] {companyId, condJson, currentPage, pageSize, sign };

		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "subjectPagedQuery", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Unchecked raw PagedData parse.
			PagedData<QuestionCategory> pagedData = JSONUtil.parseObject(loginResponse.getData(), PagedData.class);
			return pagedData;
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Empty page on failure.
		return new PagedData<QuestionCategory>(Collections.<QuestionCategory> emptyList(), 0, currentPage);
	}

	/**
	 * 交卷动作，强制判卷
	 * 
	 * @param paper
	 * @return double 考试分值
	 * @throws Exception
	 */
	public static double submitPaper(ExamPaper paper) throws Exception {
		// Fills a blank company ID on the caller's paper before it is serialized, so that ID is
		// part of the signed JSON.
		if (StringUtils.isEmptyObject(paper.getCompanyId())) {
			paper.setCompanyId(AppContext.companyId);
		}
		Logger.debug(TAG, "准备交卷" + paper.getUserId());
		String companyId = paper.getCompanyId();
		// The whole paper, answers included, is serialized through the shared filter and signed as
		// one string.
		String paperJson = JSONUtil.toJsonWithFilter(paper, propertyFilter, features);
		Object[] params = new Object[] {companyId, paperJson, Md5Util2.md5Base64(getMockExamServiceKey() + paperJson)};
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "submitPaper", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// A rejected submission throws, so no score is returned for it.
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
		return NumberUtil.toDouble(loginResponse.getData());
	}

	/**
	 * 提交考卷信息更新，记录考卷当前的状态
	 * 
	 * @param paper
	 * @throws Exception
	 */
	public static ExamPaper updateExamPaper(ExamPaper paper) throws Exception {
		// A missing library only produces a warning; the update is still sent.
		if (paper.getLibrary() == null || StringUtils.isEmptyObject(paper.getLibrary().getId())) {
			Logger.warn(TAG, paper.getUserId() + "请指定考卷对应的题库");
		}
		if (StringUtils.isEmptyObject(paper.getCompanyId())) {
			paper.setCompanyId(AppContext.companyId);
		}
		// A null status is set to 2 before serialization, so the default is included in both the
		// JSON and its signature.
		if (paper.getStatus() == null) {
			paper.setStatus(2);
		}
		Logger.debug(TAG, "准备提交考生考卷信息更新=" + paper.getId() + " " + paper.getStudentName());
		String companyId = paper.getCompanyId();
		// The paper is serialized only after the defaults above are applied; moving this line
		// earlier would send and sign the unfilled values.
		String paperJson = JSONUtil.toJsonWithFilter(paper, propertyFilter, features);
		Object[] params = new Object[] { companyId, paperJson, Md5Util2.md5Base64(getMockExamServiceKey() + paperJson) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "updateExamPaper", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// The raw reply is logged at warn level before the server message is thrown.
			Logger.warn(TAG, xml);
			throw new RuntimeException(loginResponse.getErrorMsg());
		}

		// Returns the paper as the server sent it back, not the object that was passed in.
		return JSONUtil.parseObject(loginResponse.getData(), ExamPaper.class);
	}

	/**
	 * 提交考生题目收藏信息更新
	 * 
	 * @param favorite
	 * @return
	 * @throws Exception 
	 */
	public static StudentFavorite updateStudentFavorite(StudentFavorite favorite) throws Exception {
		// Library and problem are both required; the debug line below also reads
		// getProblem().getId() and depends on this check.
		if (favorite.getLibrary() == null || favorite.getProblem() == null) {
			throw new RuntimeException("对应题库和题目不允许为空");
		}
		if (StringUtils.isEmptyObject(favorite.getCompanyId())) {
			// A blank company ID is filled in on the caller's object.
			favorite.setCompanyId(AppContext.companyId);
		}
		Logger.debug(TAG, "准备提交考生题目收藏信息更新=" + favorite.getUserId() + " " + favorite.getProblem().getId());
		String companyId = favorite.getCompanyId();
		String favoriteJson = JSONUtil.toJsonWithFilter(favorite, propertyFilter, features);
		// Signed over key plus the whole favorite JSON.
		Object[] params = new Object[] { companyId, favoriteJson, Md5Util2.md5Base64(getMockExamServiceKey() + favoriteJson)};
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "updateStudentFavorite", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Success returns the server's copy of the favorite.
			return JSONUtil.parseObject(loginResponse.getData(), StudentFavorite.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Failure logs and returns null instead of throwing, unlike updateExamPaper.
		return null;
	}

	/**
	 * 提交考生题目排除题信息更新
	 */
	public static StudentTrash updateStudentTrash(StudentTrash trash) throws Exception {
		// Same required library and problem as updateStudentFavorite.
		if (trash.getLibrary() == null || trash.getProblem() == null) {
			throw new RuntimeException("对应题库和题目不允许为空");
		}
		if (StringUtils.isEmptyObject(trash.getCompanyId())) {
			trash.setCompanyId(AppContext.companyId);
		}
		Logger.debug(TAG, "准备提交考生题目排除题信息更新=" + trash.getUserId() + " " + trash.getProblem().getId());
		String companyId = trash.getCompanyId();
		// Serialized after the company ID is filled in, so it is included in the signed JSON.
		String trashJson = JSONUtil.toJsonWithFilter(trash, propertyFilter, features);
		Object[] params = new Object[] {  companyId, trashJson, Md5Util2.md5Base64(getMockExamServiceKey() + trashJson) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "updateStudentTrash", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		String errMsg = null;
		// 因为目前约定的是0代表正常
		if ("0".equals(errCode)) {
			// Success returns the server's copy of the excluded item.
			return JSONUtil.parseObject(loginResponse.getData(), StudentTrash.class);
		} else {
			errMsg = loginResponse.getErrorMsg();
		}
		Logger.error(TAG, errMsg);
		// Null on failure, with the message only in the log.
		return null;
	}
	
	/**
	 * 根据考卷ID删除考卷信息
	 * 
	 * @param paperId
	 *            考卷ID
	 * @throws Exception
	 */
	public static void deleteExamPaper(String paperId) throws Exception {
		// Overload that deletes by paper ID through the separate deleteExamPaperById operation.
		if (StringUtils.isEmptyObject(paperId)) {
			throw new RuntimeException("paperId无效");
		}
		String companyId = AppContext.companyId;
		// Signed over key plus paperId.
		Object[] params = new Object[] { companyId, paperId, Md5Util2.md5Base64(getMockExamServiceKey() + paperId) };
		// 调用EXAM系统提供的WebService接口
		String xml = SoapUtil.getEnvelope(WSDL_URL, NAME_SPACE, "deleteExamPaperById", companyId,
				getMockExamServiceUsername(), getMockExamServicePassword(), params);
		Logger.debug(TAG, xml);
		LoginResponse loginResponse = JSONUtil.parseObject(xml, LoginResponse.class);
		String errCode = loginResponse.getErrorCode();
		// 因为目前约定的是0代表正常
		if (!"0".equals(errCode)) {
			// The reply is logged at warn level as well as debug before throwing the server
			// message.
			Logger.warn(TAG, xml);
			throw new RuntimeException(loginResponse.getErrorMsg());
		}
	}
}
