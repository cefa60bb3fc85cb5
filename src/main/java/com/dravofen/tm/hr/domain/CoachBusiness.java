/*
 * Contract for any object that carries a readable, replaceable Human coach.
 */
package com.dravofen.tm.hr.domain;

public interface CoachBusiness {
	Human getCoach();

	void setCoach(Human coach);
}
