/*
 * Contract for audited objects: operator name, operation time, operator id and company id, all as
 * plain strings with no format fixed here.
 */
package com.dravofen.framework.domain.entity;

/**
 * 审计信息：操作者，操作时间
 */
public interface AuditedModel {
	
	String getOperator();
	
	void setOperator(String operator);
	
	String getOperateTime();
	
	void setOperateTime(String operateTime);
	
	String getOperatorId();
	
	void setOperatorId(String operatorId);
	
	String getCompanyId();
	
	void setCompanyId(String companyId);
	
}
