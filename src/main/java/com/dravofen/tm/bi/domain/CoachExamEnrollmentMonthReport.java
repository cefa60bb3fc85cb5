package com.dravofen.tm.bi.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * Monthly exam enrollment report of a coach.
 */
public class CoachExamEnrollmentMonthReport extends Identity {
}
