/*
 * Holds one left message as mutable fields: the writer's member id, name, gender, email, phone,
 * url, qq and IP; the message's type, subject, content, face, brow and leaveDate; the solution,
 * replyContent and replyDate of its answer; and open, status and member flags. It adds no logic to
 * Identity. Each getter returns its field and each setter overwrites it without checks.
 */
package com.dravofen.site.leaveword.domain;

import com.dravofen.framework.domain.identity.Identity;

public class LeaveWord extends Identity {
	
	// 是否需要展示
	private Integer open;
	/**
	 * type and subject are free strings, and this class defines no allowed values for them.
	 */
	private String type;
	private String subject;
	private String userId;// 会员ID
	private String name;
	private Integer gender;
	private String email;
	private String phone;
	private String url;// 个人主页
	private String qq;
	private String content;
	/**
	 * leaveDate, like replyDate, is a plain string, so no format is enforced here and sorting by
	 * it is textual.
	 */
	private String leaveDate;
	private String face;
	private String brow;
	private String solution;
	private String replyContent;
	/**
	 * replyDate and replyContent have separate setters, so one can be set without the other.
	 */
	private String replyDate;
	private String ip;
	/**
	 * status is a bare Integer, and this class defines none of its codes.
	 */
	private Integer status;
	private Integer member;// 是否登录
	
	
	//CHECKSTYLE:OFF

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
 
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String newVal) {
		this.name = newVal;
	}
 
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String newVal) {
		this.email = newVal;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String newVal) {
		this.phone = newVal;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String newVal) {
		this.url = newVal;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String newVal) {
		this.qq = newVal;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String newVal) {
		this.content = newVal;
	}
	public String getLeaveDate() {
		return leaveDate;
	}
	public void setLeaveDate(String newVal) {
		this.leaveDate = newVal;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String newVal) {
		this.face = newVal;
	}
	public String getBrow() {
		return brow;
	}
	public void setBrow(String newVal) {
		this.brow = newVal;
	}
 

    public String getSolution() {
        return solution;
    }
    public void setSolution(String solution) {
        this.solution = solution;
    } 

	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String newVal) {
		this.replyContent = newVal;
	}
	public String getReplyDate() {
		return replyDate;
	}
	public void setReplyDate(String newVal) {
		this.replyDate = newVal;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String newVal) {
		this.ip = newVal;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer newVal) {
		this.status = newVal;
	}
    /**
     * open and member are boxed Integers, so unboxing a flag that was never set into an int throws
     * NullPointerException.
     */
    public Integer getOpen() {
        return open;
    }
    public void setOpen(Integer open) {
        this.open = open;
    }
    public Integer getMember() {
        return member;
    }
    public void setMember(Integer member) {
        this.member = member;
    }
   	

}
