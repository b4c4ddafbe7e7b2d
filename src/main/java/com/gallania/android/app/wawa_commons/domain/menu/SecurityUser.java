/*
 * Holds a security user's role, username, display name, creation date and status, plus four sets
 * linking the user to approvals and auto-saves. Each set starts as an empty HashSet, so users
 * built with the no-argument or username constructor can have entries added at once. The full
 * constructor and the setters store the caller's set objects as given, so later changes to those
 * sets show up in this user and the other way round.
 */
package com.gallania.android.app.wawa_commons.domain.menu;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SecurityUser implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Not set by any constructor; it is null until setSecurityUserId is called.
     */
    private Long securityUserId;
    private SecurityRole securityRole;
    private String username;
    private String name;
    private Date createDate;
    /**
     * Kept as a boxed Integer, so it is null unless the full constructor or setSecurityUserStatus
     * supplies a value.
     */
    private Integer securityUserStatus;
    /**
     * Initial capacity 0 starts the set with the smallest table, which grows as entries are added.
     */
    private Set<Approval> approvalsForCreatedByUserId = new HashSet<Approval>(0);
    private Set<Approval> approvalsForApprovedByUserId = new HashSet<Approval>(0);
    private Set<AutoSave> autoSaves = new HashSet<AutoSave>(0);
    private Set<Approval> approvalsForAssignedTo = new HashSet<Approval>(0);

    public SecurityUser() {
    }

    public SecurityUser(String username) {
        this.username = username;
    }

    /**
     * Replaces every default empty set with its argument, so passing null for a set leaves that
     * field null rather than empty; securityUserId is still not set.
     */
    public SecurityUser(SecurityRole securityRole, String username, String name, Date createDate,
            Integer securityUserStatus, Set<Approval> approvalsesForCreatedByUserId,
            Set<Approval> approvalsesForApprovedByUserId, Set<AutoSave> autoSavesForUserId,
            Set<Approval> approvalsesForAssignedTo) {
        this.securityRole = securityRole;
        this.username = username;
        this.name = name;
        this.createDate = createDate;
        this.securityUserStatus = securityUserStatus;
        this.approvalsForCreatedByUserId = approvalsesForCreatedByUserId;
        this.approvalsForApprovedByUserId = approvalsesForApprovedByUserId;
        this.autoSaves = autoSavesForUserId;
        this.approvalsForAssignedTo = approvalsesForAssignedTo;
    }

    public Long getSecurityUserId() {
        return this.securityUserId;
    }

    public void setSecurityUserId(Long securityUserId) {
        this.securityUserId = securityUserId;
    }

    public SecurityRole getSecurityRole() {
        return this.securityRole;
    }

    public void setSecurityRole(SecurityRole securityRole) {
        this.securityRole = securityRole;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getSecurityUserStatus() {
        return this.securityUserStatus;
    }

    public void setSecurityUserStatus(Integer securityUserStatus) {
        this.securityUserStatus = securityUserStatus;
    }

    /**
     * Returns the live set, not a copy, so adding or removing approvals through it changes this
     * user directly.
     */
    public Set<Approval> getApprovalsForCreatedByUserId() {
        return this.approvalsForCreatedByUserId;
    }

    public void setApprovalsForCreatedByUserId(Set<Approval> approvalsesForCreatedByUserId) {
        this.approvalsForCreatedByUserId = approvalsesForCreatedByUserId;
    }

    public Set<Approval> getApprovalsForApprovedByUserId() {
        return this.approvalsForApprovedByUserId;
    }

    public void setApprovalsForApprovedByUserId(Set<Approval> approvalsesForApprovedByUserId) {
        this.approvalsForApprovedByUserId = approvalsesForApprovedByUserId;
    }

    public Set<AutoSave> getAutoSaves() {
        return this.autoSaves;
    }

    public void setAutoSaves(Set<AutoSave> autoSavesForUserId) {
        this.autoSaves = autoSavesForUserId;
    }

    public Set<Approval> getApprovalsForAssignedTo() {
        return this.approvalsForAssignedTo;
    }

    public void setApprovalsForAssignedTo(Set<Approval> approvalsesForAssignedTo) {
        this.approvalsForAssignedTo = approvalsesForAssignedTo;
    }

}
