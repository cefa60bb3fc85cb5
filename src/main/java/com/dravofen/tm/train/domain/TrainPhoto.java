/*
 * Describes one training photo: the student by id, the training stage, the item type, the id of
 * the training record it belongs to, and the photo's URL, type and time. Every field except the
 * stage and item type is a plain string that is stored without checks.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;

public class TrainPhoto extends Identity {
    /**
     * 学员
     */
    private String studentId;
    /**
     * 阶段
     */
    private TrainProgress progress;

    /**
     * 项目类型
     */
    private TrainItemType itemType;
    /**
     * 对应的训练id
     */
    private String trainId;
    /**
     * Location of the image as a string; nothing here checks its form.
     */
    private String photoUrl;
    private String photoType;
    /**
     * Time kept as text, with no format enforced here.
     */
    private String photoTime;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public TrainProgress getProgress() {
        return progress;
    }

    public void setProgress(TrainProgress progress) {
        this.progress = progress;
    }

    public TrainItemType getItemType() {
        return itemType;
    }

    public void setItemType(TrainItemType itemType) {
        this.itemType = itemType;
    }

    public String getTrainId() {
        return trainId;
    }

    public void setTrainId(String trainId) {
        this.trainId = trainId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(String photoTime) {
        this.photoTime = photoTime;
    }

    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }
}
