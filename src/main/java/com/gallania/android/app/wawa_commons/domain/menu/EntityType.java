/*
 * Holds an entity type's Long id and description together with sets of related Approval, AutoSave
 * and SecurityRoleGrant objects. The no-argument constructor starts each set as an empty HashSet.
 * The full constructor and the setters store the caller's set reference, which may be null. The
 * getters return that same set, so changes made through it show in this object.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class EntityType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long              entityTypeId;

    private String            description;

    /**
     * Initial capacity 0 keeps each default set small until elements are added.
     */
    private Set<Approval>     approvals        = new HashSet<Approval>(0);

    private Set<AutoSave>     autoSaves        = new HashSet<AutoSave>(0);

    private Set<SecurityRoleGrant> securityRoleGrants = new HashSet<SecurityRoleGrant>(0);

    public EntityType() {
    }

    /**
     * entityTypeId is not a parameter and stays null. A null set argument replaces the empty
     * default with null.
     */
    public EntityType(String description, Set<Approval> approvals, Set<AutoSave> autoSaves,
            Set<SecurityRoleGrant> securityRoleGrants) {
        this.description = description;
        this.approvals = approvals;
        this.autoSaves = autoSaves;
        this.securityRoleGrants = securityRoleGrants;
    }

    public Long getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(Long entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Set<Approval> getApprovals() {
        return this.approvals;
    }

    public void setApprovals(Set<Approval> approvals) {
        this.approvals = approvals;
    }

    public Set<AutoSave> getAutoSaves() {
        return this.autoSaves;
    }

    public void setAutoSaves(Set<AutoSave> autoSaves) {
        this.autoSaves = autoSaves;
    }

    public Set<SecurityRoleGrant> getSecurityRoleGrants() {
        return this.securityRoleGrants;
    }

    public void setSecurityRoleGrants(Set<SecurityRoleGrant> securityRoleGrants) {
        this.securityRoleGrants = securityRoleGrants;
    }
}
