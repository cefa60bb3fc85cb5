/*
 * Declares info, warning and error logging, each taking a tag, message and message id.
 */
package unnamed;

public interface Logger2 {

    void logInfo(String tag, String message, int messageId);

    void logWarning(String tag, String message, int messageId);

    void logError(String tag, String message, int messageId);
}
