package unnamed;

/**
 * JSON reply of the login service and of the mock exam service: errorCode "0" means success.
 * On a login errorMsg carries the user account as JSON text; the mock exam service returns its
 * result as JSON text in data.
 */
public class LoginResponse {

    private String errorCode;

    private String errorMsg;

    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
