/*
 * Enumerates three named kinds of system configuration, with no behaviour.
 */
package com.privavik.pulse2.model;

public enum SystemConfigurationType {

    LAUNCHARGUMENTS, TEAMPROJECTSET, WORKSPACESETTINGS;
}
