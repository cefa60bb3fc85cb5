package unnamed;

import com.dravofen.online.exam.student.domain.StudentExamStat;

/**
 * Per-question exam statistics: the same record as StudentExamStat.
 */
public class ExamStatQuery extends StudentExamStat {
}
