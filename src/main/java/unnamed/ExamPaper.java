package unnamed;

import com.dravofen.online.exam.student.domain.StudentRandomPaper;

/**
 * A mock-exam paper: the same record as StudentRandomPaper.
 */
public class ExamPaper extends StudentRandomPaper {
}
