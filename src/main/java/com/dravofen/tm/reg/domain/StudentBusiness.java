package com.dravofen.tm.reg.domain;

/**
 * Record tied to one student, kept in Student's businessList.
 */
public interface StudentBusiness
{
	Student getStudent();
	/**
	 * Takes the Student object itself, whatever the parameter name says.
	 */
	void setStudent(Student studentId);
}
