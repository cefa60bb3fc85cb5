package unnamed;

import com.dravofen.android.base.AppException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * The exception of the app's request layer (ApiClient / RequestSender): an AppException, with the
 * same message, type and makeToast.
 */
public class ApiException extends AppException {

	protected ApiException(byte type, String excp) {
		super(type, excp);
	}

	protected ApiException(byte type, Exception excp) {
		super(type, excp);
	}

	public static ApiException network(Exception e) {
		if (e instanceof UnknownHostException || e instanceof ConnectException)
			return new ApiException(TYPE_NETWORK, e);
		if (e instanceof SocketException)
			return new ApiException(TYPE_SOCKET, e);
		return new ApiException(TYPE_HTTP_ERROR, e);
	}

	public static ApiException alert(String excp) {
		return new ApiException(TYPE_ALERT, excp);
	}
}
