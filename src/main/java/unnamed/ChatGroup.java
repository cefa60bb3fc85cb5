package unnamed;

/**
 * A chat group.
 */
public class ChatGroup extends BaseEntity {
}
