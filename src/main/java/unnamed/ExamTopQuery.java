package unnamed;

import com.dravofen.model.PeriodType;
import com.dravofen.online.exam.core.domain.Library;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of the mock-exam score ranking. As a query it carries the library and the period; each
 * row the server returns is one student's best paper in that period, with its place.
 */
@Getter
@Setter
public class ExamTopQuery extends BaseEntity {

    /** 题库（科目一 202 / 科目四 101401） */
    private Library library;

    /** 统计周期 */
    private PeriodType periodType;

    /** 名次，从 1 起 */
    private Integer ranking;

    private String userId;

    private String studentName;

    /** 最好成绩 */
    private Integer score;

    /** 用时（秒） */
    private Long usedTime;

    private String endTime;
}
