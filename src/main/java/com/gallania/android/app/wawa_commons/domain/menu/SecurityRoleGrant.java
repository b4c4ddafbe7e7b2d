/*
 * Records one grant for a security role: an entity type, an action type and whether that action
 * needs approval. The class only stores these values through its constructors and setters. Its
 * fixed serialVersionUID keeps serialized instances readable while the fields stay compatible.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;

public class SecurityRoleGrant implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Never set by a constructor, so it is null until setSecurityRoleGrantId is called.
     */
    private Long securityRoleGrantId;
    private SecurityRole securityRole;
    private EntityType entityType;
    private ActionType actionType;
    private Boolean needsApproval;

    public SecurityRoleGrant() {
    }

    /**
     * Sets only role and entity type; actionType and needsApproval stay null until their setters
     * run.
     */
    public SecurityRoleGrant(SecurityRole securityRole, EntityType entityType) {
        this.securityRole = securityRole;
        this.entityType = entityType;
    }

    public SecurityRoleGrant(SecurityRole securityRole, EntityType entityType, ActionType actionType,
            Boolean needsApproval) {
        this.securityRole = securityRole;
        this.entityType = entityType;
        this.actionType = actionType;
        this.needsApproval = needsApproval;
    }

    public Long getSecurityRoleGrantId() {
        return this.securityRoleGrantId;
    }

    public void setSecurityRoleGrantId(Long securityRoleGrantId) {
        this.securityRoleGrantId = securityRoleGrantId;
    }

    public SecurityRole getSecurityRole() {
        return this.securityRole;
    }

    public void setSecurityRole(SecurityRole securityRole) {
        this.securityRole = securityRole;
    }

    public EntityType getEntityType() {
        return this.entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public ActionType getActionType() {
        return this.actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns a Boolean that is null when no value was given, so callers that unbox it must check
     * for null first.
     */
    public Boolean getNeedsApproval() {
        return this.needsApproval;
    }

    public void setNeedsApproval(Boolean needsApproval) {
        this.needsApproval = needsApproval;
    }

}
