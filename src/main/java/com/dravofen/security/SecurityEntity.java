/*
 * Interface for security-related entities that are named, act as a java.security Principal and are
 * Serializable, with a nullable Boolean enabled flag.
 */
package com.dravofen.security;

import com.dravofen.framework.domain.entity.NameEntity;

import java.io.Serializable;
import java.security.Principal;

/**
 * 所有安全相关的实体,必须继承此接口
 *
 */
public interface SecurityEntity extends NameEntity, Principal, Serializable {

    public Boolean getEnabled();

    public void setEnabled(Boolean enabled);

    @Override
    public boolean equals(Object obj);

    @Override
    public String toString();
    
}
