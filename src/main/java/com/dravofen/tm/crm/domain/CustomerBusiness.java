/*
 * Lets an object expose and replace its associated Customer.
 */
package com.dravofen.tm.crm.domain;

/**
 * 客户相关业务
 * 
 */
public interface CustomerBusiness  {
	Customer getCustomer();
	void setCustomer( Customer customer );
	
}
