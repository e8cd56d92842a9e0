/*
 * Policy-specific admin type that adds no members to InstanceAccessAdmin.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.wsf.modelstore.spring.InstanceAccessAdmin;

public interface PolicyAdmin extends InstanceAccessAdmin {

}
