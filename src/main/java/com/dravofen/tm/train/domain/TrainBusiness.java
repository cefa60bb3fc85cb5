/*
 * Lets a type expose and replace its link to a training plan.
 */
package com.dravofen.tm.train.domain;

/**
 * 培训计划业务
 */
public interface TrainBusiness {
     TrainPlan getPlan();

    void setPlan(TrainPlan plan);
}
