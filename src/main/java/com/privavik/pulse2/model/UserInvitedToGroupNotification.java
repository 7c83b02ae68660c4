/*
 * Notification entity telling a realm member they were invited into a group, linking the group
 * membership and the inviting user; getDisplayedMessage fills the inherited message template with
 * their names.
 */
package com.privavik.pulse2.model;

import java.text.MessageFormat;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.eclipse.maynstall.model.annotations.ComputedAccessor;

@Entity
public class UserInvitedToGroupNotification extends RealmMemberNotification {

    private static final long serialVersionUID = -4933335786439533456L;

    @ManyToOne
    private RealmGroupMember groupMembership;

    @ManyToOne
    private User invitedBy;

    @ComputedAccessor
    public String getDisplayedMessage() {
        String message = getMessage();
        if (message == null) {
            return "Error - no message set";
        }

        String who = getInvitedBy() == null ? "Unknown" : getInvitedBy().getDisplayName();
        String groupName = getGroupMembership() == null ? "Unknown" : getGroupMembership().getGroup()
                                                                                          .getName();
        // {0} receives the inviter's display name and {1} the group name, and each falls back to
        // "Unknown" when its link is null; for example, "{0} invited you to {1}" with Ann and
        // Design gives "Ann invited you to Design".
        message = MessageFormat.format(message, who, groupName);

        return message;
    }

    @ComputedAccessor
    public String getDisplayedTitle() {
        return getTitle();
    }

    public RealmGroupMember getGroupMembership() {
        return groupMembership;
    }

    public User getInvitedBy() {
        return invitedBy;
    }

    public void setGroupMembership(RealmGroupMember groupMembership) {
        this.groupMembership = groupMembership;
    }

    public void setInvitedBy(User invitedBy) {
        this.invitedBy = invitedBy;
    }
}
