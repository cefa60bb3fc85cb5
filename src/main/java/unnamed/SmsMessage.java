package unnamed;

/**
 * A text message uploaded from the phone.
 */
public class SmsMessage extends BaseEntity {
}
