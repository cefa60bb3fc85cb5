package unnamed;

/**
 * A query/row of the mock-exam statistics.
 */
public class ExamStatQuery2 extends BaseEntity {
}
