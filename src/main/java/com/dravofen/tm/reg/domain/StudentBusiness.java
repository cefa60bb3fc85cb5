/*
 * Contract for objects exposing a StudentRecord2, as held in Student's businessList.
 */
package com.dravofen.tm.reg.domain;

import unnamed.StudentRecord2;

public interface StudentBusiness
{
	StudentRecord2 getStudent();
	void setStudent(StudentRecord2 student);
}
