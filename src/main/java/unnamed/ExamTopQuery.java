package unnamed;

/**
 * A row of the mock-exam score ranking.
 */
public class ExamTopQuery extends BaseEntity {
}
