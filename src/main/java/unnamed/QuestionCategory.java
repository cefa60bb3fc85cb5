/*
 * A tree node for a question category, carrying descriptive fields, a problem count, the
 * category's problems, its library and a subject type code. It keeps its own parent reference.
 * setParent defers to the inherited moveTo, while setNewParent only assigns the field: it accepts
 * a QuestionCategory or null and ignores any other object. getTypeName turns the subject type code
 * into its Chinese label.
 */
package unnamed;

import com.dravofen.framework.domain.tree.TreeNode;
import com.dravofen.online.exam.core.domain.Library;
import com.dravofen.online.exam.core.domain.Problem;

import java.util.ArrayList;
import java.util.List;

public class QuestionCategory extends TreeNode<QuestionCategory> {
    private String createTime;
    //创建者
    private String creator;
    //描述
    private String desc;
    //名称
    private String name;
    private String scope;

    /**
     * Stored apart from problemList, so nothing here keeps it equal to the list's size.
     */
    private int problemCount;
    //分组下的题目
    private List<Problem> problemList;
    //所属题库
    private Library library;

    private QuestionCategory parent = null;

    private Integer subjectType; // 题目类型（1：判断题；2：单选题；3：多选题；4：填空题；5：简答题 6:心理题)

    public QuestionCategory() {
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public Library getLibrary() {
        return library;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public List<Problem> getProblemList() {
        // Creates and stores an empty list on first use, so this getter never returns null and
        // callers can add to the returned list directly.
        if (problemList == null) {
            problemList = new ArrayList<>();
        }
        return problemList;
    }

    public String getScope() {
        return scope;
    }

    public Integer getSubjectType() {
        return subjectType;
    }

    public String getTypeName() {
        // A null type gives an empty label, and codes outside 1 to 6 also fall through to an empty
        // string.
        if (subjectType == null) {
            return "";
        }
        String name = "";
        // getSubjectType() is unboxed for the switch. The null check above keeps that unboxing
        // from throwing.
        switch (getSubjectType()) {
            case 1:
                name = "判断题";
                break;
            case 2:
                name = "单选题";
                break;
            case 3:
                name = "多选题";
                break;
            case 4:
                name = "填空题";
                break;
            case 5:
                name = "简答题";
                break;
            case 6:
                name = "心理题";
                break;
        }
        return name;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLibrary(Library library) {
        this.library = library;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    public void setProblemList(List<Problem> problemList) {
        this.problemList = problemList;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSubjectType(Integer subjectType) {
        this.subjectType = subjectType;
    }

    @Override
    public QuestionCategory getParent() {
        return parent;
    }

    @Override
    public void setNewParent(Object parent) {
        // Any other non-null object leaves the current parent unchanged.
        if (parent instanceof QuestionCategory) {
            this.parent = (QuestionCategory) parent;
        } else if (parent == null) {
            this.parent = null;
        }
    }

    @Override
    public void setParent(QuestionCategory parent) {
        // Goes through the inherited moveTo instead of assigning the parent field directly.
        this.moveTo(parent);
    }
}
