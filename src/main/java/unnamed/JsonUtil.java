package unnamed;

import com.alibaba.fastjson.JSON;
import com.dravofen.android.base.AppException;
import com.dravofen.android.base.ResultData;
import com.dravofen.android.common.XMLPullParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the server's query replies: an XML dataset whose record elements each hold one JSON
 * object, and whose datasetSize attribute is the total number of matches (see
 * XMLPullParserHelper.getJsonPack). A blank reply or one starting with "ER" is an empty list.
 */
public class JsonUtil {

	/**
	 * The records as objects of the class (a String class keeps the record text); blank records
	 * are skipped.
	 */
	public static <T> List<T> parseList(String response, Class<T> cls) throws IOException, AppException {
		return toObjects(XMLPullParserHelper.getJsonPack(response).getList(), cls);
	}

	/** The records' raw text. */
	public static List<String> parseStringList(String response) throws IOException, AppException {
		return new ArrayList<String>(XMLPullParserHelper.getJsonPack(response).getList());
	}

	/** The records as objects of the class with the total count the server reported. */
	public static <T> ResponseData<T> parseResponseData(String response, Class<T> cls) throws IOException, AppException {
		ResultData<String> pack = XMLPullParserHelper.getJsonPack(response);
		return new ResponseData<T>(toObjects(pack.getList(), cls), pack.getDatasetSize());
	}

	public static <T> ResponseData<T> parseResponse(String response, Class<T> cls) throws IOException, AppException {
		return parseResponseData(response, cls);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> toObjects(List<String> records, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		for (String json : records) {
			if (cls == String.class) {
				list.add((T) json);
			} else if (StringUtils.isNotBlank(json)) {
				T t = JSON.parseObject(json, cls);
				if (t != null)
					list.add(t);
			}
		}
		return list;
	}
}
