/*
 * Holds one exam arrangement: school, subject, type and time, two place totals, reservation and
 * audit counts, result statistics, and the per-coach quota and imported score lists.
 * initCoachExamQuota splits the quota list into entries whose coach kind is ZY and all others. It
 * then shares zyQuota over the first group and gkQuota over the second, weighting each coach by
 * car count. Callers fill the quota list and set both totals before calling it; it writes each
 * entry's exam quota in place. Both list getters create an empty list on first access.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.entity.SimpleEntity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;
import com.dravofen.tm.hr.domain.CoachKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExamArrange extends SimpleEntity {

	public final static String STORE_PATH = "/upload/examArrange/";

	private static String[] excludeFields = new String[] { "scoreList", "time2", "passRate2" };

	private Dictionary school;
	private SubjectType subject;
	private ExamType type;
	private String time;
	// 配额
	private Integer zyQuota;
	private Integer gkQuota;
	private String reserveDeadline;

	// 行政相关信息
	private YesNoType allowReserve;// 是否允许预约
	private Integer reserveAmount;// 预约人数
	private Integer passAuditAmount;// 过审人数
	private Integer planAmount;// 计划总人数
	private Integer planBkAmount;// 计划报考人数
	private Integer planZkAmount;// 计划增考人数

	// 统计项
	private Integer ticketAmount;// 准考证数量
	private Integer passAmount;// 通过数量
	private Integer absentAmount;// 未参加考试数量
	private Double passRate;// 通过率

	private String arranger;
	private String arrangeTime;
	private String lastArrangeUpdateTime;
	private String scoreEnterTime;
	private YesNoType scoreIsConfirm;
	private String scoreConfirmor;

	// 准考证附件信息
	private String ticketUrl;

	// 排考教练信息
	private String coachIds;

	// 教练排考配额
	private List<ArrangeQuota> quotaList;

	// 导入的成绩列表
	private List<ExamScore> scoreList;

	// 统计项
	private Float passRate2;// 实际通过率

	// 交规考试辅助字段
	private String time2;
	private String scoreEnterTime2;// 成绩录入日期
	//****************************************** 构建配额 *****************************************

	/**
	 * 计算每个教练的排考名额
	 */
	public void initCoachExamQuota() {
		// 将个体户教练和公司教练的名额分别平均分配给自己的教练
		List<ArrangeQuota> zyQuotaList = new ArrayList<>();
		List<ArrangeQuota> gkQuotaList = new ArrayList<>();
		// Any coach kind other than CoachKind.ZY, including a null kind, falls into the second
		// group.
		for (ArrangeQuota quota : getQuotaList()) {
			if (CoachKind.ZY == quota.getCoach().getCoachKind()) {
				zyQuotaList.add(quota);
			} else {
				gkQuotaList.add(quota);
			}
		}

		// 计算到每个教练的排考名额（根据所属车辆数加权平均）
		Collections.sort(zyQuotaList);
		// The sort uses ArrangeQuota's natural order, which decides which coaches get the
		// remainder places. A group that is empty, or whose total is not positive, is skipped, and
		// its entries keep whatever exam quota they already had.
		if (!zyQuotaList.isEmpty() && getZyQuota() > 0) {
			int carAmountSum = 0;
			for (ArrangeQuota zyQuota : zyQuotaList) {
				// A coach with zero or negative cars weighs as one car, so the sum is at least the
				// group size and the division below can never be by zero.
				carAmountSum += (zyQuota.getCoach().getCarAmount() > 0 ? zyQuota.getCoach().getCarAmount() : 1);
			}

			// Example: a total of 10 over weights 3, 1 and 2 gives a sum of 6, avgNumber 1 and
			// remainder 4.
			int avgNumber = getZyQuota() / carAmountSum;// 每辆车的配额
			// Taken before the loop below reuses carAmountSum.
			int extraNum = getZyQuota() % carAmountSum;
			for (ArrangeQuota zyQuota : zyQuotaList) {
				// Here carAmountSum holds only this coach's weight, recomputed with the same
				// zero-cars-as-one rule. In the example the base quotas become 3, 1 and 2.
				carAmountSum = 0;
				carAmountSum += (zyQuota.getCoach().getCarAmount() > 0 ? zyQuota.getCoach().getCarAmount() : 1);
				zyQuota.setExamQuota(avgNumber * carAmountSum);
			}

			// 将余数按序号加到靠前的名额上
			// The remainder is the quota modulo the total car count. One extra place each goes
			// to the coaches in sorted order, repeating the pass until it runs out.
			while (extraNum > 0) {
				// Continuing the example, the first pass adds one to each coach (4, 2, 3,
				// remainder 1). A second pass gives the first coach the last place, ending at 5,
				// 2, 3, which sums to 10.
				for (ArrangeQuota zyQuota : zyQuotaList) {
					// Stops a pass partway once the remainder is used up, so coaches later in that
					// pass get nothing extra.
					if (extraNum == 0) {
						break;
					}
					zyQuota.setExamQuota(zyQuota.getExamQuota() + 1);
					extraNum--;
				}
			}
		}

		// 计算到每个教练的排考名额（根据所属车辆数加权平均）
		Collections.sort(gkQuotaList);
		// Same weighted split as above, applied to the non-ZY group with gkQuota. The two groups
		// never share places.
		if (!gkQuotaList.isEmpty() && getGkQuota() > 0) {
			int carAmountSum = 0;
			for (ArrangeQuota gkQuota : gkQuotaList) {
				carAmountSum += (gkQuota.getCoach().getCarAmount() > 0 ? gkQuota.getCoach().getCarAmount() : 1);
			}

			int avgNumber = getGkQuota() / carAmountSum;// 每辆车的配额
			// Taken before the loop below reuses carAmountSum.
			int extraNum = getGkQuota() % carAmountSum;
			for (ArrangeQuota gkQuota : gkQuotaList) {
				carAmountSum = 0;
				carAmountSum += (gkQuota.getCoach().getCarAmount() > 0 ? gkQuota.getCoach().getCarAmount() : 1);
				gkQuota.setExamQuota(avgNumber * carAmountSum);
			}

			// 将余数按序号加到靠前的名额上
			while (extraNum > 0) {
				for (ArrangeQuota gkQuota : gkQuotaList) {
					if (extraNum == 0) {
						break;
					}
					gkQuota.setExamQuota(gkQuota.getExamQuota() + 1);
					extraNum--;
				}
			}
		}
	}


	//****************************************** getter and setter *****************************************

	public Dictionary getSchool() {
		return school;
	}

	public void setSchool(Dictionary school) {
		this.school = school;
	}

	public SubjectType getSubject() {
		return subject;
	}

	public void setSubject(SubjectType subject) {
		this.subject = subject;
	}

	public ExamType getType() {
		return type;
	}

	public void setType(ExamType type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Integer getZyQuota() {
		return zyQuota;
	}

	public void setZyQuota(Integer zyQuota) {
		this.zyQuota = zyQuota;
	}

	public Integer getGkQuota() {
		return gkQuota;
	}

	public void setGkQuota(Integer gkQuota) {
		this.gkQuota = gkQuota;
	}

	public String getReserveDeadline() {
		return reserveDeadline;
	}

	public void setReserveDeadline(String reserveDeadline) {
		this.reserveDeadline = reserveDeadline;
	}

	public YesNoType getAllowReserve() {
		return allowReserve;
	}

	public void setAllowReserve(YesNoType allowReserve) {
		this.allowReserve = allowReserve;
	}

	public Integer getReserveAmount() {
		return reserveAmount;
	}

	public void setReserveAmount(Integer reserveAmount) {
		this.reserveAmount = reserveAmount;
	}

	public Integer getPassAuditAmount() {
		return passAuditAmount;
	}

	public void setPassAuditAmount(Integer passAuditAmount) {
		this.passAuditAmount = passAuditAmount;
	}

	public Integer getPlanAmount() {
		return planAmount;
	}

	public void setPlanAmount(Integer planAmount) {
		this.planAmount = planAmount;
	}

	public Integer getPlanBkAmount() {
		return planBkAmount;
	}

	public void setPlanBkAmount(Integer planBkAmount) {
		this.planBkAmount = planBkAmount;
	}

	public Integer getPlanZkAmount() {
		return planZkAmount;
	}

	public void setPlanZkAmount(Integer planZkAmount) {
		this.planZkAmount = planZkAmount;
	}

	public Integer getTicketAmount() {
		return ticketAmount;
	}

	public void setTicketAmount(Integer ticketAmount) {
		this.ticketAmount = ticketAmount;
	}

	public Integer getPassAmount() {
		return passAmount;
	}

	public void setPassAmount(Integer passAmount) {
		this.passAmount = passAmount;
	}

	public Integer getAbsentAmount() {
		return absentAmount;
	}

	public void setAbsentAmount(Integer absentAmount) {
		this.absentAmount = absentAmount;
	}

	public Double getPassRate() {
		return passRate;
	}

	public void setPassRate(Double passRate) {
		this.passRate = passRate;
	}

	public String getArranger() {
		return arranger;
	}

	public void setArranger(String arranger) {
		this.arranger = arranger;
	}

	public String getArrangeTime() {
		return arrangeTime;
	}

	public void setArrangeTime(String arrangeTime) {
		this.arrangeTime = arrangeTime;
	}

	public String getLastArrangeUpdateTime() {
		return lastArrangeUpdateTime;
	}

	public void setLastArrangeUpdateTime(String lastArrangeUpdateTime) {
		this.lastArrangeUpdateTime = lastArrangeUpdateTime;
	}

	public String getScoreEnterTime() {
		return scoreEnterTime;
	}

	public void setScoreEnterTime(String scoreEnterTime) {
		this.scoreEnterTime = scoreEnterTime;
	}

	public YesNoType getScoreIsConfirm() {
		return scoreIsConfirm;
	}

	public void setScoreIsConfirm(YesNoType scoreIsConfirm) {
		this.scoreIsConfirm = scoreIsConfirm;
	}

	public String getScoreConfirmor() {
		return scoreConfirmor;
	}

	public void setScoreConfirmor(String scoreConfirmor) {
		this.scoreConfirmor = scoreConfirmor;
	}

	public String getTicketUrl() {
		return ticketUrl;
	}

	public void setTicketUrl(String ticketUrl) {
		this.ticketUrl = ticketUrl;
	}

	public String getCoachIds() {
		return coachIds;
	}

	public void setCoachIds(String coachIds) {
		this.coachIds = coachIds;
	}

	public List<ArrangeQuota> getQuotaList() {
        // Created on first access so initCoachExamQuota can iterate without a null check. The
        // stored list itself is returned, so entries added through it stay on this arrangement.
        if(this.quotaList == null) {
            this.quotaList = new ArrayList<>();
        }
		return quotaList;
	}

	public void setQuotaList(List<ArrangeQuota> quotaList) {
		this.quotaList = quotaList;
	}

	public List<ExamScore> getScoreList() {
        // Created lazily like the quota list, so an arrangement with no imported scores yields an
        // empty list rather than null.
        if(this.scoreList == null) {
            this.scoreList = new ArrayList<>();
        }
		return scoreList;
	}

	public void setScoreList(List<ExamScore> scoreList) {
		this.scoreList = scoreList;
	}

	public Float getPassRate2() {
	    return passRate2;
    }

    public void setPassRate2(Float passRate2) {
	    this.passRate2 = passRate2;
    }

    public String getTime2() {
        return time2;
    }

    public void setTime2(String time2) {
        this.time2 = time2;
    }

	public String getScoreEnterTime2() {
		return scoreEnterTime2;
	}

	public void setScoreEnterTime2(String scoreEnterTime2) {
		this.scoreEnterTime2 = scoreEnterTime2;
	}
}
