/*
 * Notification entity telling a realm member they were authorized for a customized blueprint,
 * linking the authorization record and the user who granted it; getDisplayedMessage fills the
 * inherited message template with those two names.
 */
package com.privavik.pulse2.model;

import java.text.MessageFormat;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

import org.eclipse.maynstall.model.annotations.ComputedAccessor;

@Entity
public class UserAuthorizedForProfileNotification extends RealmMemberNotification {

    private static final long serialVersionUID = -4933335786439533456L;

    @ManyToOne
    private RealmCustomizedBlueprintAuthorizedMember authorizedMember;

    @ManyToOne
    private User invitedBy;

    public RealmCustomizedBlueprintAuthorizedMember getAuthorizedMember() {
        return authorizedMember;
    }

    @ComputedAccessor
    public String getDisplayedMessage() {
        String message = getMessage();
        if (message == null) {
            return "Error - no message set";
        }

        String who = getInvitedBy() == null ? "Unknown" : getInvitedBy().getDisplayName();
        RealmCustomizedBlueprint profile = getAuthorizedMember() == null ? null
                        : getAuthorizedMember().getBlueprint();
        String profileName = profile == null ? "Unknown (no longer accessible)"
                        : profile.getTitle();
        // The template's {0} receives the inviter's display name and {1} the blueprint title; for
        // example, "{0} shared {1}" with Ann and Budget gives "Ann shared Budget". Single quotes
        // in the template act as MessageFormat escapes.
        message = MessageFormat.format(message, who, profileName);

        return message;
    }

    @ComputedAccessor
    public String getDisplayedTitle() {
        return getTitle();
    }

    public User getInvitedBy() {
        return invitedBy;
    }

    public void setAuthorizedMember(RealmCustomizedBlueprintAuthorizedMember authorizedMember) {
        this.authorizedMember = authorizedMember;
    }

    public void setInvitedBy(User invitedBy) {
        this.invitedBy = invitedBy;
    }
}
