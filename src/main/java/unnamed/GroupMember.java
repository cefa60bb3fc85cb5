package unnamed;

/**
 * A member of a chat group.
 */
public class GroupMember extends BaseEntity {
}
